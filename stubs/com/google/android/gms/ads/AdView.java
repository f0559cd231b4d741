/*
 * Stand-in for Google Mobile Ads, which no package registry here serves: a View that layouts can
 * hold and that never shows an ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // No ad is ever shown, so the view takes no room
        setMeasuredDimension(0, 0);
    }

    public void loadAd(AdRequest request) {
    }
}

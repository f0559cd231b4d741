/*
 * Holds an app-wide mutable lock flag and builds a styled, hidden progress dialog for callers to
 * show.
 */
package com.zenvilio.Utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

import com.zenvilio.R;

public class StaticUtils {

    public static boolean isLockOpen = false;

    /**
     * Creates a non-cancelable progress dialog using the progress_bar layout,
     * tinted with the primary color on a transparent background.
     */
    public static ProgressDialog createProgressDialog(Context mContext) {
        ProgressDialog progressDialog = new ProgressDialog(mContext);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        // Showing the dialog once runs its one-time creation, which installs ProgressDialog's own
        // layout. Setting the custom layout afterward keeps it from being replaced, and dismissing
        // leaves the dialog hidden until the caller shows it.
        progressDialog.show();

        progressDialog.dismiss();
        progressDialog.setContentView(R.layout.progress_bar);

        ((ProgressBar) progressDialog.findViewById(R.id.progress_Launch))
                .getIndeterminateDrawable()
                .setColorFilter(mContext.getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);

        // Clears the default dialog frame so only the tinted spinner is visible.
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return progressDialog;
    }

}

/*
 * Draws a dial sized to the view and three hands for the current time. The dial and hands are
 * plain GradientDrawables built in the constructor, with no image resources. While the view is
 * attached to a window, a self-posting runnable invalidates it once a second, and each onDraw
 * reads the system clock afresh, so the hands step by whole seconds. The second hand can be
 * switched off.
 */
package com.zenvilio.CustomView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * A running analog clock: a dial with hour, minute and second hands showing the current time,
 * redrawn every second.
 */
public class AnalogClock extends View {

    private final Drawable mDial, mHourHand, mMinuteHand, mSecondHand;
    private Calendar mCalendar = Calendar.getInstance();
    private boolean mShowSeconds = true;

    /**
     * Keeps itself going by posting itself again after each invalidate; onDetachedFromWindow
     * removes it, so a detached clock stops ticking.
     */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            invalidate();
            postDelayed(this, 1000);
        }
    };

    public AnalogClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable dial = new GradientDrawable();
        dial.setShape(GradientDrawable.OVAL);
        dial.setColor(Color.WHITE);
        dial.setStroke(8, Color.DKGRAY);
        mDial = dial;
        mHourHand = hand(Color.DKGRAY);
        mMinuteHand = hand(Color.GRAY);
        mSecondHand = hand(Color.RED);
    }

    private static Drawable hand(int color) {
        GradientDrawable hand = new GradientDrawable();
        hand.setColor(color);
        return hand;
    }

    public Drawable getmHourHand() {
        return mHourHand;
    }

    public Drawable getmMinuteHand() {
        return mMinuteHand;
    }

    public Drawable getmSecondHand() {
        return mSecondHand;
    }

    public void hidesec() {
        mShowSeconds = false;
        invalidate();
    }

    /**
     * Takes up the current time zone again and redraws.
     */
    public void setTimeZone() {
        mCalendar = Calendar.getInstance(TimeZone.getDefault());
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(mTick);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mTick);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        int cx = getWidth() / 2;
        int cy = getHeight() / 2;
        // The dial is the largest circle centred in the view, so a view that is not square leaves
        // empty space on its longer side.
        int radius = Math.min(cx, cy);
        mDial.setBounds(cx - radius, cy - radius, cx + radius, cy + radius);
        mDial.draw(canvas);

        float seconds = mCalendar.get(Calendar.SECOND);
        // Each hand carries the smaller units as fractions so it sweeps between marks. At 3:30:15,
        // minutes is 30.25 and hours is 3.504, which gives 105.1 degrees for the hour hand and
        // 181.5 for the minute hand. Calendar.HOUR runs from 0 to 11, so noon reads as 0.
        float minutes = mCalendar.get(Calendar.MINUTE) + seconds / 60f;
        float hours = mCalendar.get(Calendar.HOUR) + minutes / 60f;
        drawHand(canvas, mHourHand, hours * 30f, radius / 2, radius / 14, cx, cy);
        drawHand(canvas, mMinuteHand, minutes * 6f, radius * 3 / 4, radius / 20, cx, cy);
        if (mShowSeconds) {
            // Adding 1 to radius / 60 keeps the second hand at least one pixel wide on each side,
            // even on a small clock.
            drawHand(canvas, mSecondHand, seconds * 6f, radius * 7 / 8, radius / 60 + 1, cx, cy);
        }
    }

    // Draws a hand pointing up from the centre, turned clockwise by the given degrees
    private void drawHand(Canvas canvas, Drawable hand, float degrees, int length, int halfWidth, int cx, int cy) {
        canvas.save();
        canvas.rotate(degrees, cx, cy);
        hand.setBounds(cx - halfWidth, cy - length, cx + halfWidth, cy);
        hand.draw(canvas);
        canvas.restore();
    }
}

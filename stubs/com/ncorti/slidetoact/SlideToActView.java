// Stand-in for com.ncorti:slide-to-act (not served): a plain view that reports a slide dragged across most of its width.
package com.ncorti.slidetoact;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Calls the listener when a touch lifts more than 80% of the width to the right of where it went
 * down; unlike the library, it draws no slider.
 */
public class SlideToActView extends View {

    public interface OnSlideCompleteListener {
        void onSlideComplete(SlideToActView view);
    }

    private OnSlideCompleteListener onSlideCompleteListener;
    private float startX;

    public SlideToActView(Context context) {
        super(context);
    }

    public SlideToActView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OnSlideCompleteListener getOnSlideCompleteListener() {
        return onSlideCompleteListener;
    }

    public void setOnSlideCompleteListener(OnSlideCompleteListener listener) {
        onSlideCompleteListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startX = event.getX();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                && event.getX() - startX > getWidth() * 0.8f && onSlideCompleteListener != null) {
            onSlideCompleteListener.onSlideComplete(this);
        }
        return true;
    }
}

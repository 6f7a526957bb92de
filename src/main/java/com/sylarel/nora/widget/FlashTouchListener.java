package com.sylarel.nora.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/** Lifting a finger off a flash message hides it; the touch still reaches its click listener. */
public final class FlashTouchListener implements View.OnTouchListener {
    public final FlashMessageView view;
    public final Context context;

    public FlashTouchListener(FlashMessageView view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            view.hide();
        }
        return false;
    }
}

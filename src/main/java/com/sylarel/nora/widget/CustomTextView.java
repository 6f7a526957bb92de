/*
 * A text view that keeps the inherited drawing unchanged and overrides the styled typeface setter
 * so that every style value passes a null typeface to the one-argument setter, which selects the
 * default typeface.
 */
package com.sylarel.nora.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public final class CustomTextView extends AppCompatTextView {
    public CustomTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public final void setMeasureOnDraw(boolean measureOnDraw) {
    }

    // The requested style is ignored; every style falls back to the default typeface.
    @Override
    public final void setTypeface(Typeface typeface, int style) {
        if (style == 0) {
            // This calls the one-argument overload rather than this method, so no branch re-enters
            // itself.
            setTypeface(null);
        } else if (style == 1) {
            setTypeface(null);
        } else if (style != 2) {
            setTypeface(null);
        } else {
            setTypeface(null);
        }
    }
}

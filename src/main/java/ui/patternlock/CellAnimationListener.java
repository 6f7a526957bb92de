/*
 * Moves one pattern cell along a straight line as its animator runs, writing the interpolated
 * position into the shared CellState and redrawing the view on each frame.
 */
package ui.patternlock;

import android.animation.ValueAnimator;

import com.sylarel.nora.security.patternlock.PatternView;

public final class CellAnimationListener implements ValueAnimator.AnimatorUpdateListener {

    public final PatternView view;
    public final CellState cell;
    public final float startX;
    public final float endX;
    public final float startY;
    public final float endY;

    public CellAnimationListener(PatternView patternView, CellState cellState, float startX, float endX, float startY, float endY) {
        this.view = patternView;
        this.cell = cellState;
        this.startX = startX;
        this.endX = endX;
        this.startY = startY;
        this.endY = endY;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The cast requires the animator to produce Float values; the fraction runs from 0 at the
        // start to 1 at the end.
        float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        float f = 1.0f - floatValue;
        CellState cellState = this.cell;
        // Example: startX 0, endX 100 and fraction 0.25 give 100 * 0.25 + 0 * 0.75 = 25.
        cellState.x = (this.endX * floatValue) + (this.startX * f);
        cellState.y = (floatValue * this.endY) + (f * this.startY);
        this.view.invalidate();
    }
}

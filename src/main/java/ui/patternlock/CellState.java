/*
 * Mutable drawing state of one cell, including its running animator.
 */
package ui.patternlock;

import android.animation.ValueAnimator;

public final class CellState {
    public ValueAnimator animator;
    public float alpha;
    public float size;
    public float x;
    public float y;
}

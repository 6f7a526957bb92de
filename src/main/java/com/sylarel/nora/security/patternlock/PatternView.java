/*
 * Draws a square grid of dots and tracks one finger across it, recording each dot it touches once
 * and in order. onSizeChanged splits the padded area into equal cells, and the hit methods map a
 * touch to a cell. addHit marks the cell in drawnCells and pattern, grows its dot and animates the
 * line from the previous dot. onDraw draws lines between consecutive cells, a trailing line to the
 * finger while drawing, then every dot. Touch-down, cancel and clearPattern reset all of this, and
 * the listener hears of a start, a completed pattern or a cancel.
 */
package com.sylarel.nora.security.patternlock;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.core.view.ViewCompat;

import java.util.ArrayList;

import me.zhanghai.android.patternlock.PatternView.Cell;
import ui.patternlock.CellAnimationListener;
import ui.patternlock.CellFeedback;
import ui.patternlock.CellState;
import ui.patternlock.PatternAccessibilityHelper;
import ui.patternlock.PatternListener;

/**
 * The pattern-lock grid: draws its dots, follows a finger across them and hands the drawn cells
 * (the library's Cell, hashed with its PatternUtils) to the listener.
 */
public class PatternView extends View {
    /** Rows and columns of the grid. */
    public static int STATIC_VALUE = 3;

    /**
     * Both are read from STATIC_VALUE when the view is built, so changing it later only affects
     * views built afterwards.
     */
    public final int rowCount = STATIC_VALUE;
    public final int columnCount = STATIC_VALUE;
    /**
     * Mirrors pattern so a cell already in the pattern is not added again.
     */
    public final boolean[][] drawnCells = new boolean[rowCount][columnCount];
    /**
     * One per cell: the dot's radius (size), its alpha, the end point x,y of the line leaving that
     * cell, and the line's animator.
     */
    public final CellState[][] cellStates = new CellState[rowCount][columnCount];
    public final ArrayList<Cell> pattern = new ArrayList<>();
    public final PatternAccessibilityHelper accessibilityHelper;
    public final AudioManager audioManager;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Interpolator of the dot-size animations. */
    public final Interpolator animationFlag = new DecelerateInterpolator();
    /** Diameter of a dot while it is part of the pattern. */
    public final float viewWidth;
    /** Diameter of a dot at rest. */
    public final float viewHeight;
    /**
     * Set only in onSizeChanged; every center and hit band is derived from them.
     */
    public float cellWidth;
    public float cellHeight;
    /** Share of a cell, around its center, that a touch must hit. */
    public float hitFactor = 0.6f;
    /**
     * Decides whether onDraw extends a line from the last cell to the finger.
     */
    public boolean patternInProgress;
    /**
     * When false, onTouchEvent ignores all touches; SetupPatternActivity sets it from each stage.
     */
    public boolean inputEnabled = true;
    public CellFeedback displayMode = CellFeedback.Correct;
    public PatternListener listener;
    /**
     * Last touch position, the far end of the trailing line in onDraw.
     */
    public float touchX;
    public float touchY;

    public PatternView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // Example: at density 2 these are 56 px and 24 px; cell sizes store half of them because
        // drawCircle takes a radius.
        this.viewWidth = 28 * density;
        this.viewHeight = 12 * density;
        for (int row = 0; row < rowCount; row++) {
            for (int column = 0; column < columnCount; column++) {
                CellState state = new CellState();
                state.size = viewHeight / 2;
                state.alpha = 1f;
                cellStates[row][column] = state;
            }
        }
        // Rounded caps give the connecting lines round ends.
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.accessibilityHelper = new PatternAccessibilityHelper(this, this);
        ViewCompat.setAccessibilityDelegate(this, accessibilityHelper);
    }

    public void setDisplayMode(CellFeedback mode) {
        this.displayMode = mode;
        invalidate();
    }

    /**
     * Cancels each cell's stored line animation before resetting so it cannot move a line after
     * the clear, then returns every dot to its resting radius.
     */
    public void clearPattern() {
        pattern.clear();
        for (int row = 0; row < rowCount; row++) {
            for (int column = 0; column < columnCount; column++) {
                drawnCells[row][column] = false;
                CellState state = cellStates[row][column];
                if (state.animator != null) {
                    state.animator.cancel();
                }
                state.size = viewHeight / 2;
            }
        }
        // Set on the field directly; the one invalidate below redraws for both the mode and the
        // cleared cells.
        displayMode = CellFeedback.Correct;
        patternInProgress = false;
        invalidate();
    }

    /** Animates the cell's dot radius from start to end, then runs end (may be null). */
    public void animateCell(float start, float end, long duration, Interpolator interpolator, CellState cell, Runnable endAction) {
        ValueAnimator animator = ValueAnimator.ofFloat(start, end);
        animator.addUpdateListener(animation -> {
            // Each frame writes the new radius into the cell and redraws, so onDraw always reads
            // the current size.
            cell.size = (Float) animation.getAnimatedValue();
            invalidate();
        });
        if (endAction != null) {
            animator.addListener(new android.animation.AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(android.animation.Animator animation) {
                    endAction.run();
                }
            });
        }
        animator.setInterpolator(interpolator);
        animator.setDuration(duration);
        animator.start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Example: width 900 with no padding gives cellWidth 300 and column centers at 150, 450
        // and 750.
        cellWidth = (w - getPaddingLeft() - getPaddingRight()) / (float) columnCount;
        cellHeight = (h - getPaddingTop() - getPaddingBottom()) / (float) rowCount;
    }

    public float getCenterXForColumn(int column) {
        return getPaddingLeft() + column * cellWidth + cellWidth / 2f;
    }

    public float getCenterYForRow(int row) {
        return getPaddingTop() + row * cellHeight + cellHeight / 2f;
    }

    /** Row whose hit band holds y, or -1. */
    public int getRowHit(float y) {
        // Example: cellHeight 300, no padding: row 0 spans 60 to 240, so y 250 lies between bands
        // and gives -1.
        float band = cellHeight * hitFactor;
        for (int row = 0; row < rowCount; row++) {
            float top = getCenterYForRow(row) - band / 2f;
            if (y >= top && y <= top + band) {
                return row;
            }
        }
        return -1;
    }

    /** Column whose hit band holds x, or -1. */
    public int getColumnHit(float x) {
        float band = cellWidth * hitFactor;
        for (int column = 0; column < columnCount; column++) {
            float left = getCenterXForColumn(column) - band / 2f;
            if (x >= left && x <= left + band) {
                return column;
            }
        }
        return -1;
    }

    private void addHit(float x, float y) {
        int row = getRowHit(y);
        int column = getColumnHit(x);
        // A touch must hit both a row band and a column band, so a point between dots adds
        // nothing, and recrossing a drawn cell adds nothing either.
        if (row < 0 || column < 0 || drawnCells[row][column]) {
            return;
        }
        CellState state = cellStates[row][column];
        float centerX = getCenterXForColumn(column);
        float centerY = getCenterYForRow(row);
        state.x = centerX;
        state.y = centerY;
        if (!pattern.isEmpty()) {
            // The line from the previous dot grows towards this one.
            Cell last = pattern.get(pattern.size() - 1);
            CellState previous = cellStates[last.getRow()][last.getColumn()];
            float lastX = getCenterXForColumn(last.getColumn());
            float lastY = getCenterYForRow(last.getRow());
            // Stored on the previous cell's state so clearPattern can cancel it.
            previous.animator = ValueAnimator.ofFloat(0f, 1f);
            previous.animator.addUpdateListener(new CellAnimationListener(this, previous, lastX, centerX, lastY, centerY));
            previous.animator.setDuration(100L);
            previous.animator.start();
        }
        // Only now is the cell recorded: the code above needs the last entry of pattern to still
        // be the previous cell.
        drawnCells[row][column] = true;
        pattern.add(Cell.of(row, column));
        // The dot grows from its resting radius to its drawn radius in 96 ms.
        animateCell(viewHeight / 2, viewWidth / 2, 96L, animationFlag, state, null);
        performHapticFeedback(1);
    }

    @Override
    protected boolean dispatchHoverEvent(MotionEvent event) {
        // The non-short-circuit OR sends every hover event to both the accessibility helper and
        // the default handling.
        return accessibilityHelper.dispatchHoverEvent(event) | super.dispatchHoverEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false does not consume the down, so the view gets no more events of that
        // gesture.
        if (!inputEnabled || !isEnabled()) {
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new touch starts a fresh pattern, clearing any earlier one and its red
                // mode; onPatternStart fires only if the touch lands on a dot.
                clearPattern();
                addHit(touchX, touchY);
                if (!pattern.isEmpty()) {
                    patternInProgress = true;
                    if (listener != null) {
                        listener.onPatternStart();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Read before addHit so onPatternStart fires exactly once, on the move that adds
                // the first cell when the down missed every dot.
                boolean started = !pattern.isEmpty();
                addHit(touchX, touchY);
                if (!started && !pattern.isEmpty()) {
                    patternInProgress = true;
                    if (listener != null) {
                        listener.onPatternStart();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // A lift with no dot touched reports nothing; the listener gets a copy, which
                // clearPattern cannot empty.
                if (!pattern.isEmpty()) {
                    patternInProgress = false;
                    if (listener != null) {
                        listener.onPatternComplete(new ArrayList<>(pattern));
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                if (listener != null) {
                    listener.onPatternCleared();
                }
                break;
        }
        // Redrawing on every event keeps the trailing line under the finger.
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // One colour serves the lines and the drawn dots; dots not in the pattern are drawn light
        // grey.
        int color = displayMode == CellFeedback.Wrong ? Color.RED : Color.WHITE;
        paint.setColor(color);
        paint.setStrokeWidth(viewHeight / 2);
        for (int i = 0; i < pattern.size(); i++) {
            Cell cell = pattern.get(i);
            CellState state = cellStates[cell.getRow()][cell.getColumn()];
            float x = getCenterXForColumn(cell.getColumn());
            float y = getCenterYForRow(cell.getRow());
            // Every cell but the last has a line to its state's end point; the last gets a line to
            // the finger only while drawing, so it vanishes on lift.
            if (i + 1 < pattern.size()) {
                canvas.drawLine(x, y, state.x, state.y, paint);
            } else if (patternInProgress) {
                canvas.drawLine(x, y, touchX, touchY, paint);
            }
        }
        for (int row = 0; row < rowCount; row++) {
            for (int column = 0; column < columnCount; column++) {
                CellState state = cellStates[row][column];
                paint.setColor(drawnCells[row][column] ? color : Color.LTGRAY);
                // Alpha is applied after the colour because setColor also replaces the paint's
                // alpha.
                paint.setAlpha((int) (state.alpha * 255));
                canvas.drawCircle(getCenterXForColumn(column), getCenterYForRow(row), state.size, paint);
            }
        }
        // Restores full opacity so the next frame's lines are not drawn with the last dot's alpha.
        paint.setAlpha(255);
    }
}

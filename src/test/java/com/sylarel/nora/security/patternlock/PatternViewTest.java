/*
 * Lays a `PatternView` out as a 300 x 300 square, so each cell of its three-by-three grid is 100
 * px wide. Synthetic touch events are fed straight to `onTouchEvent`. The listener stores whatever
 * `onPatternComplete` receives in `completed`, and `cellsOf` turns it into digits of row * 3 +
 * column.
 */
package com.sylarel.nora.security.patternlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;

import me.zhanghai.android.patternlock.PatternView.Cell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import ui.patternlock.PatternListener;

/** A finger drawn across the grid gives the cells it crossed, in order; one that hits no cell gives nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PatternViewTest {
    /**
     * JUnit makes a new test instance for each test, so this stays null unless `onPatternComplete`
     * fires.
     */
    private ArrayList completed;

    private PatternView view() {
        PatternView view = new PatternView(RuntimeEnvironment.getApplication());
        // Gives the view its size without a parent or a measure pass.
        view.layout(0, 0, 300, 300);
        view.listener = new PatternListener() {
            public void onPatternStart() {}
            public void onPatternCleared() {}
            public void onPatternComplete(ArrayList pattern) { completed = pattern; }
        };
        return view;
    }

    private static void touch(PatternView view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void strokeGivesCrossedCellsInOrder() {
        PatternView view = view();
        // (50, 50) is the centre of cell 0; (150, 50) is cell 1, (150, 150) cell 4 and (250, 250)
        // cell 8, which gives "0148".
        touch(view, MotionEvent.ACTION_DOWN, 50, 50);
        touch(view, MotionEvent.ACTION_MOVE, 150, 50);
        touch(view, MotionEvent.ACTION_MOVE, 150, 150);
        touch(view, MotionEvent.ACTION_MOVE, 250, 250);
        touch(view, MotionEvent.ACTION_UP, 250, 250);
        assertEquals("0148", cellsOf(completed));
    }

    @Test
    public void strokeBetweenCellsGivesNothing() {
        PatternView view = view();
        // (100, 100) is the corner where four cells meet. It falls in none of them, so no pattern
        // completes.
        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        touch(view, MotionEvent.ACTION_UP, 100, 100);
        assertNull(completed);
    }

    private static String cellsOf(ArrayList pattern) {
        StringBuilder cells = new StringBuilder();
        for (Object cell : pattern) {
            Cell c = (Cell) cell;
            // For example, row 2, column 2 gives 2 * 3 + 2 = 8.
            cells.append(c.getRow() * 3 + c.getColumn());
        }
        return cells.toString();
    }
}

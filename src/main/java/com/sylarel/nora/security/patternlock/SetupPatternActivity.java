/*
 * Records a new pattern in stages, each of which sets the message, the footer button label and
 * whether the grid accepts input. The first drawing must have at least STATIC_VALUE cells. A
 * shorter one turns red and posts a kind-1 task after 2 s; a long enough one is kept in pattern
 * and a kind-0 task is posted after 500 ms. In the other stages a drawing is compared as a string
 * with the kept one: a match moves to ConfirmCorrect, a miss turns red and posts the same delayed
 * kind-1 task.
 */
package com.sylarel.nora.security.patternlock;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.adapters.ClickHandler;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.patternlock.PatternUtils;
import me.zhanghai.android.patternlock.PatternView.Cell;
import ui.patternlock.CellFeedback;
import ui.patternlock.PatternListener;
import ui.patternlock.PatternStage;
import ui.patternlock.SetupPatternTask;

/**
 * Sets a new pattern: drawn once, drawn again to confirm, then saved by the footer button
 * (ClickHandler kind 15).
 */
public class SetupPatternActivity extends AppCompatActivity implements PatternListener {
    /** Fewest cells a pattern may have. */
    public static final int STATIC_VALUE = 4;

    public PatternView patternView;
    public TextView messageText;
    public Button footerButton;
    public PatternStage stage;
    /**
     * The first accepted drawing; it stays null until one has enough cells.
     */
    public List<Cell> pattern;
    private SetupPatternTask pendingClear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        messageText = new TextView(this);
        messageText.setGravity(Gravity.CENTER);
        root.addView(messageText, new LinearLayout.LayoutParams(-1, -2));
        patternView = new PatternView(this);
        patternView.listener = this;
        root.addView(patternView, new LinearLayout.LayoutParams(-1, 0, 1f));
        footerButton = new Button(this);
        footerButton.setOnClickListener(new ClickHandler(this, 15));
        root.addView(footerButton, new LinearLayout.LayoutParams(-2, -2));
        setContentView(root);
        // Every run begins with an empty grid in the Draw stage.
        updateStage(PatternStage.Draw);
    }

    public void updateStage(PatternStage newStage) {
        stage = newStage;
        messageText.setText(newStage.message);
        // The footer shows the name of the stage's leftMode constant.
        footerButton.setText(newStage.leftMode.name());
        patternView.inputEnabled = newStage.patternEnabled;
        if (newStage == PatternStage.Draw || newStage == PatternStage.Confirm) {
            // Only these two stages start a new drawing, so only they empty the grid.
            patternView.clearPattern();
        }
    }

    @Override
    public void onPatternStart() {
        // Stops the pending delayed task from acting on the drawing that just began; the kind-0
        // task posted after a good first drawing is not stored, so it is not removed here.
        patternView.removeCallbacks(pendingClear);
        messageText.setText(stage.message);
    }

    @Override
    public void onPatternCleared() {
    }

    @Override
    public void onPatternComplete(ArrayList completedPattern) {
        List<Cell> drawn = completedPattern;
        if (stage == PatternStage.Draw || stage == PatternStage.DrawTooShort) {
            // Example: a 3-cell drawing is too short, but a 4-cell one is kept.
            if (drawn.size() < STATIC_VALUE) {
                patternView.setDisplayMode(CellFeedback.Wrong);
                updateStage(PatternStage.DrawTooShort);
                pendingClear = new SetupPatternTask(this, 1);
                patternView.postDelayed(pendingClear, 2000L);
            } else {
                // Copies the cells into a list this activity owns, for comparison in the next
                // stage.
                pattern = new ArrayList<>(drawn);
                patternView.postDelayed(new SetupPatternTask(this, 0), 500L);
            }
        } else if (PatternUtils.patternToString(drawn).equals(PatternUtils.patternToString(pattern))) {
            updateStage(PatternStage.ConfirmCorrect);
        } else {
            patternView.setDisplayMode(CellFeedback.Wrong);
            updateStage(PatternStage.ConfirmWrong);
            pendingClear = new SetupPatternTask(this, 1);
            patternView.postDelayed(pendingClear, 2000L);
        }
    }
}

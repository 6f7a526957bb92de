/*
 * Asks the user to redraw the saved unlock pattern in a screen built in code: a message, the
 * pattern grid filling the leftover height, and a cancel button. Each finished pattern is hashed
 * and compared with the stored hash. A match keeps the grid in the correct mode and posts a
 * confirming task after 300 ms. A miss turns the grid red, shows the retry text and posts a
 * clearing task after 2000 ms. Starting a new pattern removes that clearing task.
 */
package com.sylarel.nora.security.patternlock;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.adapters.ClickHandler;
import app.core.MetricKey;
import app.core.SharedPrefs;

import com.sylarel.nora.R;

import java.util.ArrayList;

import me.zhanghai.android.patternlock.PatternUtils;
import ui.patternlock.CellFeedback;
import ui.patternlock.ConfirmActivityTask;
import ui.patternlock.PatternListener;

/**
 * Asks for the stored pattern; RESULT_OK when the drawn pattern's hash matches the one kept in
 * SETTING_INFO/PatternLock, RESULT_CANCELED on cancel or back.
 */
public class ConfirmPatternActivity extends AppCompatActivity implements PatternListener {
    /** Delay in ms of a posted ConfirmActivityTask, by its kind: 0 clears a wrong pattern, 1 confirms. */
    public static final Integer[] STATIC_VALUES = {2000, 300};

    public PatternView patternView;
    public TextView messageText;
    /**
     * Holds only the wrong-pattern task, so a new drawing can cancel it; the confirming task is
     * never stored here.
     */
    private ConfirmActivityTask pendingClear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        messageText = new TextView(this);
        messageText.setText("Draw your unlock pattern");
        messageText.setGravity(Gravity.CENTER);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the message spans the width at its own
        // height.
        root.addView(messageText, new LinearLayout.LayoutParams(-1, -2));
        patternView = new PatternView(this);
        patternView.listener = this;
        // A height of 0 with weight 1 gives the grid all the height the message and button leave.
        root.addView(patternView, new LinearLayout.LayoutParams(-1, 0, 1f));
        Button cancel = new Button(this);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new ClickHandler(this, 14));
        root.addView(cancel, new LinearLayout.LayoutParams(-2, -2));
        setContentView(root);
    }

    @Override
    public void onPatternStart() {
        // Without this, the delayed clear from the last wrong try could wipe the pattern being
        // drawn now; nulling it keeps a later start from removing it twice.
        if (pendingClear != null) {
            patternView.removeCallbacks(pendingClear);
            pendingClear = null;
        }
        // Drops the red look of a wrong try as soon as the user starts again.
        patternView.setDisplayMode(CellFeedback.Correct);
    }

    @Override
    public void onPatternCleared() {
    }

    @Override
    public void onPatternComplete(ArrayList completedPattern) {
        // The empty default is what comes back when no pattern has been saved under that key.
        String stored = SharedPrefs.getString2(MetricKey.SETTING_INFO, "PatternLock", "");
        int kind;
        if (PatternUtils.patternToSha1String(completedPattern).equals(stored)) {
            patternView.setDisplayMode(CellFeedback.Correct);
            kind = 1;
        } else {
            patternView.setDisplayMode(CellFeedback.Wrong);
            messageText.setText(R.string.pattern_try_again);
            kind = 0;
        }
        ConfirmActivityTask task = new ConfirmActivityTask(this, kind);
        if (kind == 0) {
            pendingClear = task;
        }
        // kind indexes STATIC_VALUES, so a miss waits 2000 ms and a match 300 ms.
        patternView.postDelayed(task, STATIC_VALUES[kind]);
    }

    /** The drawn pattern matched: hand RESULT_OK back. */
    public void handlePendingAction() {
        setResult(RESULT_OK);
        finish();
    }
}

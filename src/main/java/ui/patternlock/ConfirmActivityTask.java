/*
 * Runnable posted for the confirm pattern activity, with behaviour fixed by kind at construction:
 * kind 0 clears the pattern view if one exists, and any other kind runs the activity's
 * handlePendingAction.
 */
package ui.patternlock;

import com.sylarel.nora.security.patternlock.ConfirmPatternActivity;
import com.sylarel.nora.security.patternlock.PatternView;

import kotlin.jvm.internal.Intrinsics;

public final class ConfirmActivityTask implements Runnable {

    public final int kind;

    public final ConfirmPatternActivity activity;

    public ConfirmActivityTask(ConfirmPatternActivity confirmPatternActivity, int kind) {
        this.kind = kind;
        this.activity = confirmPatternActivity;
    }


    @Override
    public final void run() {
        ConfirmPatternActivity confirmPatternActivity = this.activity;
        switch (this.kind) {
            case 0: {
                // Reading this static field makes sure the activity class is initialized first.
                Integer[] values = ConfirmPatternActivity.STATIC_VALUES;
                // Throws if the captured activity is null, before any work is done.
                Intrinsics.checkNotNullParameter(confirmPatternActivity, "this$0");
                PatternView patternView = confirmPatternActivity.patternView;
                if (patternView != null) {
                    patternView.clearPattern();
                    return;
                }
                return;
            }
            default: {
                Integer[] values = ConfirmPatternActivity.STATIC_VALUES;
                Intrinsics.checkNotNullParameter(confirmPatternActivity, "this$0");
                confirmPatternActivity.handlePendingAction();
                return;
            }
        }
    }
}

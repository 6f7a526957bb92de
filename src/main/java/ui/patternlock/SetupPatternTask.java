/*
 * Runnable posted for the setup pattern activity, with behaviour fixed by kind: kind 0 moves the
 * activity to the Confirm stage, and any other kind clears its pattern view when one exists.
 */
package ui.patternlock;

import com.sylarel.nora.security.patternlock.PatternView;
import com.sylarel.nora.security.patternlock.SetupPatternActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SetupPatternTask implements Runnable {

    public final int kind;

    public final SetupPatternActivity activity;

    public SetupPatternTask(SetupPatternActivity setupPatternActivity, int kind) {
        this.kind = kind;
        this.activity = setupPatternActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SetupPatternActivity setupPatternActivity = this.activity;
        switch (this.kind) {
            case 0: {
                int value = SetupPatternActivity.STATIC_VALUE;
                // Throws if the captured activity is null, so a missing activity fails here rather
                // than inside updateStage.
                Intrinsics.checkNotNullParameter(setupPatternActivity, "this$0");
                setupPatternActivity.updateStage(PatternStage.Confirm);
                return;
            }
            default: {
                int value = SetupPatternActivity.STATIC_VALUE;
                Intrinsics.checkNotNullParameter(setupPatternActivity, "this$0");
                PatternView patternView = setupPatternActivity.patternView;
                // A null view makes the task do nothing.
                if (patternView != null) {
                    patternView.clearPattern();
                    return;
                }
                return;
            }
        }
    }
}

/*
 * Cancellation listener for Play services tasks whose behavior depends on type: it either writes
 * false into a shared ref for its creator to read, or cancels a token source so that tasks tied to
 * its token are cancelled.
 */
package event.sync;

import kotlin.jvm.internal.Ref;

import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.OnCanceledListener;

/**
 * Type 0 expects a Ref.ObjectRef target and any other type a CancellationTokenSource.
 */
public final class CancelHandler implements OnCanceledListener {
    public final int type;
    public final Object target;

    public CancelHandler(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onCanceled() {
        if(type == 0) {
            // The target is cast here, so a target of the wrong kind fails with ClassCastException
            // at cancel time rather than at construction.
            Ref.ObjectRef success = (Ref.ObjectRef) target;
            success.element = Boolean.valueOf(false);
        } else {
            CancellationTokenSource cancellationTokenSource = (CancellationTokenSource) target;
            cancellationTokenSource.cancel();
        }
    }
}

/*
 * Handles a pull-to-refresh by reloading the recycle bin: it clears the activity's loaded events,
 * marks it loading, then starts the reload on a background coroutine. The switch has only a
 * default branch, so every kind takes this path.
 */
package app.ui;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sylarel.nora.event.views.LoadEventsBlock;
import com.sylarel.nora.event.views.RecycledEventsActivity;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

/**
 * A pull-to-refresh of one screen, by kind. Kind 12: the recycle bin loads its events again.
 */
public final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final Object owner;
    public final int kind;

    public RefreshListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onRefresh() {
        switch (kind) {
            default:
                // owner must be a RecycledEventsActivity, or this cast throws ClassCastException.
                RecycledEventsActivity activity = (RecycledEventsActivity) owner;
                activity.getEventsByDate().clear();
                activity.setLoading(true);
                // The scope is created here and not kept, so nothing in this class cancels the
                // load once it has started.
                BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE,
                        CoroutineStart.DEFAULT, new LoadEventsBlock(activity, null));
                break;
        }
    }
}

/*
 * Handles the positive button of two different dialogs, and kind decides how the two untyped
 * fields are cast. Kind 0 confirms the action-mode delete for the events fragment's selection. Any
 * other kind returns a chosen device's uuid to DeviceLimitActivity as its result and closes that
 * activity. Every exception is rethrown unchecked through sneakyThrow, including the checked
 * JSONException from reading the uuid.
 */
package app.events2;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.ActionMode;

import com.sylarel.nora.monitor.fragments.EventsFragment;
import com.sylarel.nora.signin.DeviceLimitActivity;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import org.json.JSONArray;
import org.json.JSONObject;

import app.selection.SelectionHelper;
import android.util.LongSparseArray;

public final class DialogOkListener implements DialogInterface.OnClickListener {
    public final int kind;
    /**
     * Kind 0 expects the EventsFragment here and the ActionMode in secondary. Other kinds expect a
     * JSONObject here and the DeviceLimitActivity in secondary. A mismatch fails with
     * ClassCastException on click.
     */
    public final Object primary;
    public final Object secondary;

    public DialogOkListener(int i, Object obj, Object obj2) {
        this.kind = i;
        this.primary = obj;
        this.secondary = obj2;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Wrapping the whole switch lets the checked JSONException from getString leave onClick,
        // whose signature declares none.
        try {
            switch (this.kind) {
                case 0:
                    EventsFragment eventsFragment = (EventsFragment) this.primary;
                    SelectionHelper tracker = eventsFragment.eventsByDevice;
                    if (tracker != null) {
                        LongSparseArray selectionSet = tracker.selectedIds;
                        Boolean isEmpty = selectionSet != null ? Boolean.valueOf(selectionSet.size() == 0) : null;
                        // A non-empty selection shows progress and launches
                        // FilterEventsCoroutine, which deletes them. Otherwise action mode ends.
                        if (!isEmpty.booleanValue()) {
                            eventsFragment.getBaseActivity().setProgressVisible(true);
                            BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new FilterEventsCoroutine(eventsFragment, null));
                            return;
                        }
                    }
                    ((ActionMode) this.secondary).finish();
                    return;
                default:
                    JSONObject jSONObject = (JSONObject) this.primary;
                    DeviceLimitActivity deviceLimitActivity = (DeviceLimitActivity) this.secondary;
                    // Example: a device object whose uuid is abc yields the extra result =
                    // ["abc"], a one-element JSON array string.
                    JSONArray jSONArray = new JSONArray();
                    jSONArray.put(jSONObject.getString("uuid"));
                    Intent intent = new Intent();
                    intent.putExtra("result", jSONArray.toString());
                    // -1 is Activity.RESULT_OK. The result must be set before finish for it to be
                    // delivered to the launching activity.
                    deviceLimitActivity.setResult(-1, intent);
                    deviceLimitActivity.finish();
                    return;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions such as JSONException without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable propagates as it is.
        // The RuntimeException return type is never produced; it only lets the caller write throw,
        // so the compiler treats the branch as ending.
        throw (T) thrown;
    }
}

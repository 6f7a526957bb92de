package app.events2;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.ActionMode;

import com.sylarel.nora.monitor.fragments.EventsFragment;
import com.sylarel.nora.signin.DeviceLimitActivity;

import coroutines.CoroutineLauncherKt;
import coroutines.IoDispatchers;

import org.json.JSONArray;
import org.json.JSONObject;

import selection.SelectionController;
import selection.SelectionSet;

/**
 * kind 0 expects primary to be an EventsFragment and secondary an ActionMode. Other kinds expect a
 * JSONObject and a DeviceLimitActivity.
 */
public final class DialogOkListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object primary;
    public final Object secondary;

    public DialogOkListener(int i, Object obj, Object obj2) {
        this.kind = i;
        this.primary = obj;
        this.secondary = obj2;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Checked exceptions, such as JSONException from a missing "uuid", are rethrown unchanged.
        try {
            switch (this.kind) {
                case 0:
                    EventsFragment eventsFragment = (EventsFragment) this.primary;
                    SelectionController tracker = eventsFragment.selection;
                    if (tracker != null) {
                        SelectionSet selectionSet = tracker.selection;
                        Boolean isEmpty = selectionSet != null ? Boolean.valueOf(selectionSet.isEmpty()) : null;
                        // A non-empty selection shows progress and launches
                        // ConfirmedEventsCoroutine. Otherwise action mode ends.
                        if (!isEmpty.booleanValue()) {
                            eventsFragment.getBaseActivity().setProgressVisible(true);
                            CoroutineLauncherKt.launch(CoroutineLauncherKt.createScope(IoDispatchers.dispatcher), null, new ConfirmedEventsCoroutine(eventsFragment, null), 3);
                            return;
                        }
                    }
                    ((ActionMode) this.secondary).finish();
                    return;
                default:
                    JSONObject jSONObject = (JSONObject) this.primary;
                    DeviceLimitActivity deviceLimitActivity = (DeviceLimitActivity) this.secondary;
                    // Returns the chosen device's "uuid" as a one-element JSON array string in the
                    // "result" extra, with -1 (RESULT_OK).
                    JSONArray jSONArray = new JSONArray();
                    jSONArray.put(jSONObject.getString("uuid"));
                    Intent intent = new Intent();
                    intent.putExtra("result", jSONArray.toString());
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
        throw (T) thrown;
    }
}

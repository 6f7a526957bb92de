/*
 * Handles clicks on the events screen's contextual action bar, and the kind given at construction
 * picks the action. Every kind except delete shows the activity's progress indicator and starts a
 * coroutine on the IO dispatcher. Delete first shows a confirmation dialog whose OK button is a
 * DialogOkListener holding the same fragment and action mode. Kinds 0 and 2 act only on a
 * non-empty selection and otherwise finish the action mode, which closes the bar. Kind 0 also
 * finishes it while storage permission is still missing.
 */
package app.events2;

import android.os.Build;
import android.view.ActionMode;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.sylarel.nora.monitor.fragments.EventsFragment;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import androidx.appcompat.app.AlertDialog;


import app.selection.SelectionHelper;
import android.util.LongSparseArray;

import app.settings.DialogDismissListener;

/**
 * kind 0 saves the selection to Downloads after a storage permission check, 1 shares it, 2 marks it
 * favourite, and any other kind asks for confirmation before deleting.
 */
public final class ActionModeClickListener implements View.OnClickListener {
    /**
     * Set once by the constructor and read on every click. It is not validated, so any value other
     * than 0, 1 or 2 means delete.
     */
    public final int kind;
    public final ActionMode actionMode;
    public final EventsFragment fragment;

    public ActionModeClickListener(EventsFragment eventsFragment, ActionMode actionMode, int i) {
        this.kind = i;
        this.fragment = eventsFragment;
        this.actionMode = actionMode;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                EventsFragment eventsFragment = this.fragment;
                ActionMode actionMode = this.actionMode;
                // Write permission is checked only up to API 28, so from API 29 this branch is
                // skipped. checkSelfPermission returns 0 for PERMISSION_GRANTED, so a nonzero
                // result means the permission is missing.
                if (Build.VERSION.SDK_INT <= 28 && ContextCompat.checkSelfPermission(eventsFragment.requireContext(), "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                    // requestPermissions exists only from API 23, where runtime permissions began.
                    // In either case the action does not run on this tap, so the user must start
                    // it again after granting.
                    if (Build.VERSION.SDK_INT >= 23) {
                        eventsFragment.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 0);
                    }
                    actionMode.finish();
                    return;
                }
                SelectionHelper tracker = eventsFragment.eventsByDevice;
                if (tracker != null) {
                    LongSparseArray selectionSet = tracker.selectedIds;
                    Boolean isEmpty = selectionSet != null ? Boolean.valueOf(selectionSet.size() == 0) : null;
                    // An empty selection falls through to finishing the action mode.
                    // PruneEventsCoroutine hides the progress indicator shown here on both its
                    // success and failure paths.
                    if (!isEmpty.booleanValue()) {
                        eventsFragment.getBaseActivity().setProgressVisible(true);
                        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new PruneEventsCoroutine(eventsFragment, null));
                        return;
                    }
                }
                actionMode.finish();
                return;
            case 1:
                EventsFragment eventsFragment2 = this.fragment;
                eventsFragment2.getBaseActivity().setProgressVisible(true);
                // Unlike kinds 0 and 2, this does not check for a selection first. It hands the
                // action mode to the coroutine instead of finishing it here.
                BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ShareEventsCoroutine(eventsFragment2, this.actionMode, null));
                return;
            case 2:
                EventsFragment eventsFragment3 = this.fragment;
                SelectionHelper tracker2 = eventsFragment3.eventsByDevice;
                if (tracker2 != null) {
                    LongSparseArray selectionSet2 = tracker2.selectedIds;
                    Boolean isEmpty2 = selectionSet2 != null ? Boolean.valueOf(selectionSet2.size() == 0) : null;
                    if (!isEmpty2.booleanValue()) {
                        eventsFragment3.getBaseActivity().setProgressVisible(true);
                        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ClearFavoritesCoroutine(eventsFragment3, null));
                        return;
                    }
                }
                this.actionMode.finish();
                return;
            default:
                EventsFragment eventsFragment4 = this.fragment;
                AlertDialog.Builder builder = new AlertDialog.Builder(eventsFragment4.requireContext());
                // The message text is taken from the app's string resources by resource id.
                String message = eventsFragment4.requireContext().getResources().getString(2132017398);
                builder.setMessage(message);
                // OK hands off to DialogOkListener kind 0, which checks the selection again when
                // pressed. If the selection has become empty while the dialog is open, action mode
                // ends there.
                AlertDialog.Builder builder2 = builder.setPositiveButton(android.R.string.ok, new DialogOkListener(0, eventsFragment4, this.actionMode)).setNegativeButton(android.R.string.cancel, new DialogDismissListener(0));
                builder2.setIcon(android.R.drawable.ic_dialog_alert);
                builder2.show();
                return;
        }
    }
}

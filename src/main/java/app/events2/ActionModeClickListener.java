package app.events2;

import android.os.Build;
import android.view.ActionMode;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.sylarel.nora.monitor.fragments.EventsFragment;

import coroutines.CoroutineLauncherKt;
import coroutines.IoDispatchers;

import dialog.AlertDialogBuilder;

import permissions.PermissionHelper;

import selection.SelectionController;
import selection.SelectionSet;

import app.settings.DialogDismissListener;

/**
 * kind 0 prunes after a storage permission check, 1 runs ActionModeEventsCoroutine, 2 runs
 * SelectedEventsCoroutine, and any other kind asks for confirmation first.
 */
public final class ActionModeClickListener implements View.OnClickListener {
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
                // On API 28 and below, WRITE_EXTERNAL_STORAGE must be granted (0 is
                // PERMISSION_GRANTED). If it is not, the permission is requested and action mode
                // ends without pruning, so the user has to start again.
                if (Build.VERSION.SDK_INT <= 28 && ContextCompat.checkSelfPermission(eventsFragment.requireContext(), "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                    // Runtime permission requests exist only from API 23.
                    if (Build.VERSION.SDK_INT >= 23) {
                        PermissionHelper.request(eventsFragment.requireContext(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
                    }
                    actionMode.finish();
                    return;
                }
                SelectionController tracker = eventsFragment.selection;
                if (tracker != null) {
                    SelectionSet selectionSet = tracker.selection;
                    Boolean isEmpty = selectionSet != null ? Boolean.valueOf(selectionSet.isEmpty()) : null;
                    // Work starts only for a non-empty selection. Otherwise action mode ends.
                    if (!isEmpty.booleanValue()) {
                        eventsFragment.getBaseActivity().setProgressVisible(true);
                        // Progress is shown before the launch on the IO dispatcher, and
                        // PruneEventsCoroutine hides it again on both its paths.
                        CoroutineLauncherKt.launch(CoroutineLauncherKt.createScope(IoDispatchers.dispatcher), null, new PruneEventsCoroutine(eventsFragment, null), 3);
                        return;
                    }
                }
                actionMode.finish();
                return;
            case 1:
                EventsFragment eventsFragment2 = this.fragment;
                eventsFragment2.getBaseActivity().setProgressVisible(true);
                // This kind launches without checking the selection.
                CoroutineLauncherKt.launch(CoroutineLauncherKt.createScope(IoDispatchers.dispatcher), null, new ActionModeEventsCoroutine(eventsFragment2, this.actionMode, null), 3);
                return;
            case 2:
                EventsFragment eventsFragment3 = this.fragment;
                SelectionController tracker2 = eventsFragment3.selection;
                if (tracker2 != null) {
                    SelectionSet selectionSet2 = tracker2.selection;
                    Boolean isEmpty2 = selectionSet2 != null ? Boolean.valueOf(selectionSet2.isEmpty()) : null;
                    if (!isEmpty2.booleanValue()) {
                        eventsFragment3.getBaseActivity().setProgressVisible(true);
                        CoroutineLauncherKt.launch(CoroutineLauncherKt.createScope(IoDispatchers.dispatcher), null, new SelectedEventsCoroutine(eventsFragment3, null), 3);
                        return;
                    }
                }
                this.actionMode.finish();
                return;
            default:
                EventsFragment eventsFragment4 = this.fragment;
                // OK hands the fragment and action mode to DialogOkListener kind 0. Cancel uses
                // DialogDismissListener(0).
                AlertDialogBuilder builder = new AlertDialogBuilder(eventsFragment4.requireContext());
                String message = eventsFragment4.requireContext().getResources().getString(2132017398);
                builder.params.message = message;
                AlertDialogBuilder builder2 = builder.setPositiveButton(android.R.string.ok, new DialogOkListener(0, eventsFragment4, this.actionMode)).setNegativeButton(android.R.string.cancel, new DialogDismissListener(0));
                builder2.params.iconId = android.R.drawable.ic_dialog_alert;
                builder2.show();
                return;
        }
    }
}

/*
 * Shows a sheet of four action rows for the events screen as a bottom dialog that neither dims the
 * screen nor takes focus. actionHolder must be set before the view is created. onCreateView then
 * inflates the layout, finds the rows in the fragment's current selection sheet and gives each row
 * a listener carrying that fragment, the mode and an index from 0 to 3. onCreateDialog sets the
 * window flags first, and onStart later sizes the window and pins it to the bottom.
 */
package app.events.adapter;

import base.BaseDialogFragment;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import android.app.Dialog;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import app.events2.ActionModeClickListener;

import com.sylarel.nora.monitor.fragments.EventsFragment;

public final class EventsActionSheet extends BaseDialogFragment {
    /**
     * First holds the EventsFragment and second its ActionMode; if this is left null, onCreateView
     * attaches no listeners.
     */
    public Pair actionHolder;
    public View rootView;

    public EventsActionSheet() {
        layoutRes = 2131558452;
        // With this false, neither back nor a touch outside dismisses the dialog built in
        // onCreateDialog.
        cancelable = false;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // Throws at once on a null inflater.
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // Assigned before the lookups, so that when the fragment's selection is this sheet its
        // rows are found in the view just inflated.
        this.rootView = layoutInflater.inflate(layoutRes, viewGroup, false);
        Pair actionModeHolder = actionHolder;
        if (actionModeHolder != null) {
            EventsFragment EventsFragment = (EventsFragment) actionModeHolder.getFirst();
            // Each action row is looked up in the sheet the fragment currently holds
            LinearLayout result = null;
            EventsActionSheet sheet = EventsFragment.selection;
            View rootView;
            if (sheet != null && (rootView = sheet.rootView) != null) {
                result = (LinearLayout) rootView.findViewById(2131362096);
            }
            LinearLayout result1 = null;
            EventsActionSheet sheet1 = EventsFragment.selection;
            View rootView1;
            if (sheet1 != null && (rootView1 = sheet1.rootView) != null) {
                result1 = (LinearLayout) rootView1.findViewById(2131362565);
            }
            LinearLayout result2 = null;
            EventsActionSheet sheet2 = EventsFragment.selection;
            View rootView2;
            if (sheet2 != null && (rootView2 = sheet2.rootView) != null) {
                result2 = (LinearLayout) rootView2.findViewById(2131362197);
            }
            LinearLayout result3 = null;
            EventsActionSheet sheet3 = EventsFragment.selection;
            if (sheet3 != null) {
                View rootView3 = sheet3.rootView;
                if (rootView3 != null) {
                    result3 = (LinearLayout) rootView3.findViewById(2131362022);
                }
            }
            // All four listeners share this mode and fragment, so only the index tells them apart;
            // the index order must match the row order.
            ActionMode actionMode = (ActionMode) actionModeHolder.getSecond();
            // A missing row, or a selection sheet with no root view, leaves that row without a
            // listener and nothing fails.
            if (result != null) {
                result.setOnClickListener(new ActionModeClickListener(EventsFragment, actionMode, 0));
            }
            if (result1 != null) {
                result1.setOnClickListener(new ActionModeClickListener(EventsFragment, actionMode, 1));
            }
            if (result2 != null) {
                result2.setOnClickListener(new ActionModeClickListener(EventsFragment, actionMode, 2));
            }
            if (result3 != null) {
                result3.setOnClickListener(new ActionModeClickListener(EventsFragment, actionMode, 3));
            }
        }
        return this.rootView;
    }

    @Override
    public final void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Full width at the bottom, without blocking touches outside the sheet
                window.setLayout(-1, -2);
                window.setFlags(32, 32);
                WindowManager.LayoutParams attributes = window.getAttributes();
                // 80 is Gravity.BOTTOM; the -1 and -2 above are MATCH_PARENT width and
                // WRAP_CONTENT height.
                attributes.gravity = 80;
                window.setAttributes(attributes);
                window.setDimAmount(0.0f);
            }
        }
    }

    public final boolean cancelable;
    public final int layoutRes;

    @Override
    public final Dialog onCreateDialog() {
        Dialog dialog = new Dialog(requireContext(), 2132082703);
        Window window = dialog.getWindow();
        if (window != null) {
            // 40 combines FLAG_NOT_FOCUSABLE and FLAG_NOT_TOUCH_MODAL, so the screen behind keeps
            // focus and input.
            window.setFlags(40, 40);
        }
        Window window2 = dialog.getWindow();
        if (window2 != null) {
            // 262144 is FLAG_WATCH_OUTSIDE_TOUCH, which reports touches outside the dialog to it.
            window2.setFlags(262144, 262144);
        }
        Window window3 = dialog.getWindow();
        if (window3 != null) {
            window3.setDimAmount(0.0f);
        }
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return dialog;
    }
}

package base;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

/**
 * The app's dialog sheets: each gives its view from (inflater, container) and builds its own Dialog.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    public abstract View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup);

    public abstract Dialog onCreateDialog();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateView(inflater, container);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return onCreateDialog();
    }
}

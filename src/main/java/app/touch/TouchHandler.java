package app.touch;

import androidx.recyclerview.widget.RecyclerView;
import app.selection.SelectionHelper;

/** Watches a list's data. Kind 3: when the rows change, positions no longer match, so the selection is cleared. */
public final class TouchHandler extends RecyclerView.AdapterDataObserver {
    private final SelectionHelper helper;
    private final int kind;

    public TouchHandler(SelectionHelper helper, int kind) {
        this.helper = helper;
        this.kind = kind;
    }

    @Override
    public void onChanged() {
        if (kind == 3 && helper.count > 0) helper.clear();
    }
}

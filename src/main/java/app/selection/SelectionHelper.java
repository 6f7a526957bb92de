package app.selection;

import android.util.LongSparseArray;
import android.util.SparseBooleanArray;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** The selected rows of a list, by adapter position; the observer is told after each change. */
public class SelectionHelper {
    public Object context;
    public RecyclerView.Adapter<?> adapter;
    public SparseBooleanArray selectedItems = new SparseBooleanArray(0);
    public LongSparseArray<Boolean> selectedIds;
    /** The selected stable ids in the order they were selected. */
    public List<Long> selectionOrder = new ArrayList<>();
    public SelectionObserver observer;
    public int count;
    public int selectedCount;

    /** Selects or unselects the row at position; returns whether that changed anything. */
    public boolean trySelect(int position, boolean selected) {
        if (selectedItems.get(position) == selected) return false;
        if (selected) selectedItems.put(position, true);
        else selectedItems.delete(position);
        count = selectedItems.size();
        selectedCount = count;
        if (observer != null) observer.onSelectionChanged();
        return true;
    }

    public void setItemSelected(int position, boolean selected) {
        trySelect(position, selected);
    }

    /** Selects the row whose stable id is key. */
    public void select(long key) {
        if (selectedIds == null) selectedIds = new LongSparseArray<>();
        if (selectedIds.get(key) == null) selectionOrder.add(key);
        selectedIds.put(key, true);
        count = selectedIds.size();
        selectedCount = count;
        if (observer != null) observer.onSelectionChanged();
    }

    /** Selects the row whose stable id is key, or unselects it when it is selected. */
    public void toggle(long key) {
        if (selectedIds == null || selectedIds.get(key) == null) {
            select(key);
            return;
        }
        selectedIds.remove(key);
        selectionOrder.remove(Long.valueOf(key));
        count = selectedIds.size();
        selectedCount = count;
        if (observer != null) observer.onSelectionChanged();
    }

    public void clear() {
        selectedItems.clear();
        if (selectedIds != null) selectedIds.clear();
        selectionOrder.clear();
        count = 0;
        selectedCount = 0;
        if (observer != null) observer.onSelectionChanged();
    }
}

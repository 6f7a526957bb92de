package app.selection;

/** Passes a selection change on to its owner. */
public class SelectionObserver {
    public final SelectionHelper helper;
    public Runnable owner;

    public SelectionObserver(SelectionHelper helper) {
        this.helper = helper;
    }

    public void onSelectionChanged() {
        if (owner != null) owner.run();
    }
}

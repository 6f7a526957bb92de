package app.surface;

import androidx.recyclerview.widget.RecyclerView;

/** Small actions on a list. Kind 29: the adapter redraws its rows (after a selection change). */
public final class SurfaceOwner implements Runnable {
    private final Object owner;
    private final int kind;

    public SurfaceOwner(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 29) ((RecyclerView.Adapter<?>) owner).notifyDataSetChanged();
    }
}

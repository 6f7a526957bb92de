package app.list;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

/** The app's RecyclerView holder base: a ViewHolder that can tell its current adapter position. */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public int currentPosition() {
        return getBindingAdapterPosition();
    }
}

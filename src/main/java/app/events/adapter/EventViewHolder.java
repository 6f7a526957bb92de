/*
 * Holds the view references of one event row in a RecyclerView list, each looked up once when the
 * holder is created. The selected flag is its only mutable state: ThumbnailLoadListener sets it
 * when the row's thumbnail arrives, true only for a video event with a non-empty video URL, and
 * ClickActionListener's event branch opens the player sheet only while it is true. ItemKey wraps a
 * holder and compares holders by item id and absolute adapter position.
 */
package app.events.adapter;

import app.adapters.ItemAdapter;

import com.sylarel.nora.R;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sylarel.nora.widget.ThumbnailImageView;

public final class EventViewHolder extends ViewHolder {
    public final ItemAdapter adapter;
    public final ImageView badge;
    public final LinearLayout container;
    public final TextView duration;
    public final ImageView favoriteIcon;
    public final ImageView menuIcon;
    public final FrameLayout overlay;
    public final ImageView playIcon;
    public final ProgressBar progress;
    /**
     * Starts false, so a tap before the thumbnail has loaded does nothing. Only onResourceReady
     * writes it, so after a failed load a recycled holder keeps the value left by the event it
     * showed before.
     */
    public boolean selected;
    public final TextView subtitle;
    public final ThumbnailImageView thumbnail;
    public final TextView title;

    public EventViewHolder(ItemAdapter itemAdapter, View view) {
        super(view);
        this.adapter = itemAdapter;
        // Every lookup goes through a null check, so a layout missing any of these ids makes
        // construction fail at once rather than on first use, and each cast fails if the view
        // there has another type.
        View findViewById = view.findViewById(R.id.container);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        this.container = (LinearLayout) findViewById;
        View findViewById2 = view.findViewById(R.id.thumbnail);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
        this.thumbnail = (ThumbnailImageView) findViewById2;
        View findViewById3 = view.findViewById(R.id.progress);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(...)");
        this.progress = (ProgressBar) findViewById3;
        View findViewById4 = view.findViewById(R.id.title);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(...)");
        this.title = (TextView) findViewById4;
        View findViewById5 = view.findViewById(R.id.subtitle);
        Intrinsics.checkNotNullExpressionValue(findViewById5, "findViewById(...)");
        this.subtitle = (TextView) findViewById5;
        View findViewById6 = view.findViewById(R.id.play_icon);
        Intrinsics.checkNotNullExpressionValue(findViewById6, "findViewById(...)");
        this.playIcon = (ImageView) findViewById6;
        View findViewById7 = view.findViewById(R.id.favorite_icon);
        Intrinsics.checkNotNullExpressionValue(findViewById7, "findViewById(...)");
        this.favoriteIcon = (ImageView) findViewById7;
        View findViewById8 = view.findViewById(R.id.menu_icon);
        Intrinsics.checkNotNullExpressionValue(findViewById8, "findViewById(...)");
        this.menuIcon = (ImageView) findViewById8;
        View findViewById9 = view.findViewById(R.id.overlay);
        Intrinsics.checkNotNullExpressionValue(findViewById9, "findViewById(...)");
        this.overlay = (FrameLayout) findViewById9;
        View findViewById10 = view.findViewById(R.id.badge);
        Intrinsics.checkNotNullExpressionValue(findViewById10, "findViewById(...)");
        this.badge = (ImageView) findViewById10;
        View findViewById11 = view.findViewById(R.id.duration);
        Intrinsics.checkNotNullExpressionValue(findViewById11, "findViewById(...)");
        this.duration = (TextView) findViewById11;
    }
}

/*
 * A Glide listener attached to one event row's thumbnail request. When the image arrives it hides
 * the row's progress bar (8 is View.GONE) and decides whether tapping the row may open playback.
 * Both callbacks return false, so Glide still applies the image or its own error handling.
 */
package app.events.adapter;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import kotlin.jvm.internal.Intrinsics;

import android.graphics.drawable.Drawable;

import com.sylarel.nora.Constants.RecordingType;

import app.events.RecordingEvent;

public final class ThumbnailLoadListener implements RequestListener<Drawable> {
    public final EventViewHolder holder;
    public final RecordingEvent event;

    public ThumbnailLoadListener(EventViewHolder eventViewHolder, RecordingEvent recordingEvent) {
        this.holder = eventViewHolder;
        this.event = recordingEvent;
    }

    @Override
    public final boolean onResourceReady(Drawable obj, Object obj2, Target imageTarget, DataSource i, boolean isFirstResource) {
        Drawable drawable = obj;
        Intrinsics.checkNotNullParameter(obj2, "model");
        Intrinsics.checkNotNullParameter(imageTarget, "target");
        Intrinsics.checkNotNullParameter(i, "dataSource");
        EventViewHolder eventViewHolder = this.holder;
        eventViewHolder.progress.setVisibility(8);
        RecordingEvent recordingEvent = this.event;
        // Any type other than VIDEO clears selected, even when a URL is present. For a VIDEO event
        // videoUrl must be non-null, because its length is read.
        if (recordingEvent.recordingType != RecordingType.VIDEO || recordingEvent.videoUrl.length() <= 0) {
            eventViewHolder.selected = false;
        } else {
            eventViewHolder.selected = true;
        }
        // Glide still sets the image.
        return false;
    }

    @Override
    public final boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        return false;
    }
}

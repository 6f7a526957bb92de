/*
 * An immutable list entry pairing a display name and a numeric type with an optional
 * RecordingEvent. Equality and hashing use all three fields, so two entries match only when all of
 * them do.
 */
package app.events.adapter;

import app.events.RecordingEvent;

import kotlin.jvm.internal.Intrinsics;

public final class ItemModel {
    public final RecordingEvent event;
    public final String name;
    public final int type;

    /**
     * The name must be non-null and is checked here, while the event may be null.
     */
    public ItemModel(String str, int i, RecordingEvent recordingEvent) {
        Intrinsics.checkNotNullParameter(str, "name");
        this.name = str;
        this.type = i;
        this.event = recordingEvent;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ItemModel)) {
            return false;
        }
        ItemModel itemModel = (ItemModel) obj;
        if (!Intrinsics.areEqual(this.name, itemModel.name) || this.type != itemModel.type || !Intrinsics.areEqual(this.event, itemModel.event)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // A null event adds 0, so name hash 5, type 2 and no event give (5*31+2)*31 = 4867.
        int hashCode = (this.name.hashCode() * 31 + this.type) * 31;
        RecordingEvent recordingEvent = this.event;
        int eventHash;
        if (recordingEvent == null) {
            eventHash = 0;
        } else {
            eventHash = recordingEvent.hashCode();
        }
        return hashCode + eventHash;
    }

    @Override
    public final String toString() {
        return "ItemModel(name=" + this.name + ", type=" + this.type + ", event=" + this.event + ")";
    }
}

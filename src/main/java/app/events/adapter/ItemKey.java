package app.events.adapter;

public final class ItemKey {
    public final EventViewHolder holder;

    public ItemKey(EventViewHolder eventViewHolder) {
        this.holder = eventViewHolder;
    }

    /**
     * Keys are equal only when both the event time and c() match. Hashing on c() alone therefore
     * keeps equal keys in the same bucket.
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof ItemKey) {
            ItemKey itemKey = (ItemKey) obj;
            if (getEventTime().equals(itemKey.getEventTime()) && this.holder.c() == itemKey.holder.c()) {
                return true;
            }
        }
        return false;
    }

    public final Long getEventTime() {
        return this.holder.e;
    }

    @Override
    public final int hashCode() {
        return this.holder.c() >>> 8;
    }
}

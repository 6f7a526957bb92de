package app.events.adapter;

public final class ItemKey {
    public final EventViewHolder holder;

    public ItemKey(EventViewHolder eventViewHolder) {
        this.holder = eventViewHolder;
    }

    /**
     * Keys are equal only when both the item id and adapter position match. Hashing on the
     * position alone therefore keeps equal keys in the same bucket.
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof ItemKey) {
            ItemKey itemKey = (ItemKey) obj;
            if (getEventTime().equals(itemKey.getEventTime()) && this.holder.getAbsoluteAdapterPosition() == itemKey.holder.getAbsoluteAdapterPosition()) {
                return true;
            }
        }
        return false;
    }

    public final Long getEventTime() {
        return Long.valueOf(this.holder.getItemId());
    }

    @Override
    public final int hashCode() {
        return this.holder.getAbsoluteAdapterPosition() >>> 8;
    }
}

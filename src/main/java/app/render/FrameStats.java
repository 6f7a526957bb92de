/*
 * Holds mutable frame counters for one slot: the slot is fixed, and the timestamp, frame count and
 * drop count start at zero.
 */
package app.render;

public final class FrameStats {
    public final int slot;
    public long lastTimestamp;
    public int frameCount;
    public int droppedCount;
    public FrameStats(int slot) {
        this.slot = slot;
        this.lastTimestamp = 0L;
        this.frameCount = 0;
        this.droppedCount = 0;
    }
}

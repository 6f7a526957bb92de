/*
 * Pairs an index with a byte array, stored as given.
 */
package app.table;

public final class Chunk {
    public final int index;
    public final byte[] data;

    public Chunk(int index, byte[] data) {
        this.index = index;
        this.data = data;
    }
}

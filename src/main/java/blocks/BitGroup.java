package blocks;

/**
 * One group of a symbol size's layout (app.table.ModeProfile): count blocks of perBlock codewords.
 */
public final class BitGroup {
    public final int count;
    public final int perBlock;

    // The third value of each table row is not read by the table.
    public BitGroup(int count, int perBlock, int third) {
        this.count = count;
        this.perBlock = perBlock;
    }
}

package app.dispatch;

import blocks.BitGroup;

/**
 * Block layout of one symbol size (app.table.ModeProfile): its groups and the extra codewords
 * each block carries.
 */
public final class LayoutSpec {
    public BitGroup[] groups;
    public int extraPerBlock;

    public LayoutSpec() {
    }

    public LayoutSpec(int extraPerBlock, BitGroup group) {
        this.extraPerBlock = extraPerBlock;
        this.groups = new BitGroup[]{group};
    }
}

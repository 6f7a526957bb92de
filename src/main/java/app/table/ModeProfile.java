/*
 * Fixed table of 30 size profiles. Each profile has overall rows and columns, a region size, and a
 * LayoutSpec of block groups, from which a total is summed at construction. Profiles 1 to 24 are
 * square and grow in size, while 25 to 30 have fewer rows than columns.
 */
package app.table;

import app.dispatch.LayoutSpec;

import blocks.BitGroup;

public final class ModeProfile {
    /**
     * Index i holds the profile numbered i + 1.
     */
    public static final ModeProfile[] PROFILES;
    public final int number;
    public final int rows;
    public final int columns;
    public final int regionRows;
    public final int regionColumns;
    /**
     * Computed once in the constructor from the layout, so later changes to the layout's fields do
     * not update it.
     */
    public final int total;
    public final LayoutSpec layout;

    static {
        // Profile 24 is the only one with two block groups. Its spec is filled field by field and
        // placed at index 23.
        LayoutSpec layoutSpec = new LayoutSpec();
        layoutSpec.groups = new BitGroup[]{
                new BitGroup(8, 156, 4),
                new BitGroup(2, 155, 4)};
        layoutSpec.extraPerBlock = 62;
        ModeProfile modeProfile = new ModeProfile(24, 144, 144, 22, 22, layoutSpec);
        // Each dimension is a whole multiple of its region size plus 2. For example, 32 = 2 × (14
        // + 2) for profile 10, and 144 = 6 × (22 + 2) for profile 24.
        PROFILES = new ModeProfile[]{
                new ModeProfile(1, 10, 10, 8, 8, new LayoutSpec(5, new BitGroup(1, 3, 4))),
                new ModeProfile(2, 12, 12, 10, 10, new LayoutSpec(7, new BitGroup(1, 5, 4))),
                new ModeProfile(3, 14, 14, 12, 12, new LayoutSpec(10, new BitGroup(1, 8, 4))),
                new ModeProfile(4, 16, 16, 14, 14, new LayoutSpec(12, new BitGroup(1, 12, 4))),
                new ModeProfile(5, 18, 18, 16, 16, new LayoutSpec(14, new BitGroup(1, 18, 4))),
                new ModeProfile(6, 20, 20, 18, 18, new LayoutSpec(18, new BitGroup(1, 22, 4))),
                new ModeProfile(7, 22, 22, 20, 20, new LayoutSpec(20, new BitGroup(1, 30, 4))),
                new ModeProfile(8, 24, 24, 22, 22, new LayoutSpec(24, new BitGroup(1, 36, 4))),
                new ModeProfile(9, 26, 26, 24, 24, new LayoutSpec(28, new BitGroup(1, 44, 4))),
                new ModeProfile(10, 32, 32, 14, 14, new LayoutSpec(36, new BitGroup(1, 62, 4))),
                new ModeProfile(11, 36, 36, 16, 16, new LayoutSpec(42, new BitGroup(1, 86, 4))),
                new ModeProfile(12, 40, 40, 18, 18, new LayoutSpec(48, new BitGroup(1, 114, 4))),
                new ModeProfile(13, 44, 44, 20, 20, new LayoutSpec(56, new BitGroup(1, 144, 4))),
                new ModeProfile(14, 48, 48, 22, 22, new LayoutSpec(68, new BitGroup(1, 174, 4))),
                new ModeProfile(15, 52, 52, 24, 24, new LayoutSpec(42, new BitGroup(2, 102, 4))),
                new ModeProfile(16, 64, 64, 14, 14, new LayoutSpec(56, new BitGroup(2, 140, 4))),
                new ModeProfile(17, 72, 72, 16, 16, new LayoutSpec(36, new BitGroup(4, 92, 4))),
                new ModeProfile(18, 80, 80, 18, 18, new LayoutSpec(48, new BitGroup(4, 114, 4))),
                new ModeProfile(19, 88, 88, 20, 20, new LayoutSpec(56, new BitGroup(4, 144, 4))),
                new ModeProfile(20, 96, 96, 22, 22, new LayoutSpec(68, new BitGroup(4, 174, 4))),
                new ModeProfile(21, 104, 104, 24, 24, new LayoutSpec(56, new BitGroup(6, 136, 4))),
                new ModeProfile(22, 120, 120, 18, 18, new LayoutSpec(68, new BitGroup(6, 175, 4))),
                new ModeProfile(23, 132, 132, 20, 20, new LayoutSpec(62, new BitGroup(8, 163, 4))),
                modeProfile,
                new ModeProfile(25, 8, 18, 6, 16, new LayoutSpec(7, new BitGroup(1, 5, 4))),
                new ModeProfile(26, 8, 32, 6, 14, new LayoutSpec(11, new BitGroup(1, 10, 4))),
                new ModeProfile(27, 12, 26, 10, 24, new LayoutSpec(14, new BitGroup(1, 16, 4))),
                new ModeProfile(28, 12, 36, 10, 16, new LayoutSpec(18, new BitGroup(1, 22, 4))),
                new ModeProfile(29, 16, 36, 14, 16, new LayoutSpec(24, new BitGroup(1, 32, 4))),
                new ModeProfile(30, 16, 48, 14, 22, new LayoutSpec(28, new BitGroup(1, 49, 4)))
        };
    }

    public ModeProfile(int number, int rows, int columns, int regionRows, int regionColumns, LayoutSpec layoutSpec) {
        this.number = number;
        this.rows = rows;
        this.columns = columns;
        this.regionRows = regionRows;
        this.regionColumns = regionColumns;
        this.layout = layoutSpec;
        // Sum over all groups of count * (per-block size + per-block extra).
        int sum = 0;
        // For example, a group with count 2 and perBlock 10 plus a group with count 1 and perBlock
        // 20, under extraPerBlock 5, give 2 × 15 + 1 × 25 = 55. An empty group array gives 0.
        for (BitGroup bitGroup : (BitGroup[]) layoutSpec.groups) {
            int count = bitGroup.count;
            int perBlock = bitGroup.perBlock;
            sum += count * (perBlock + layoutSpec.extraPerBlock);
        }
        this.total = sum;
    }

    public final String toString() {
        // Prints only the profile number.
        return String.valueOf(this.number);
    }
}

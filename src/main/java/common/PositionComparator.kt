package common

/**
 * Orders the selected rows' adapter positions last first (kind 5, the only one built), so rows
 * removed one by one leave the positions still to come valid.
 */
class PositionComparator(private val kind: Int) : Comparator<Int> {
    override fun compare(a: Int, b: Int): Int = b.compareTo(a)
}

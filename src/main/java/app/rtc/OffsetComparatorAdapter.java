package app.rtc;

import java.util.Comparator;

/**
 * Comparator lambdas of the rtc package, one case per kind. Kind 1 orders by the wrapped comparator
 * (TimeZoneOffsetComparator for the ICE servers).
 */
public final class OffsetComparatorAdapter implements Comparator {
    public final Object fn;
    public final int kind;

    public OffsetComparatorAdapter(Object fn, int kind) {
        this.fn = fn;
        this.kind = kind;
    }

    @Override
    public int compare(Object a, Object b) {
        switch (kind) {
            default:
                return ((Comparator) fn).compare(a, b);
        }
    }
}

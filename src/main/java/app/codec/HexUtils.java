/*
 * Hex helpers: a lowercase digit table, a parser for one hex digit in either case, and a binary
 * search over an index array.
 */
package app.codec;

import G9.t_2;

import W8.h_2;

public abstract class HexUtils {
    public static final char[] hexChars = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Examples: 'f' gives 102 - 87 = 15, 'F' gives 70 - 55 = 15, and '9' gives 9. ':' is the char
     * right after '9', and any char outside the three ranges throws.
     */
    public static final int hexDigitValue(char c) {
        if ('0' <= c && c < ':') {
            return c - '0';
        }
        // 'W' and '7' are 'a' - 10 and 'A' - 10
        if ('a' <= c && c < 'g') {
            return c - 'W';
        }
        if ('A' <= c && c < 'G') {
            return c - '7';
        }
        throw new IllegalArgumentException("Unexpected hex digit: " + c);
    }

    /**
     * Searches the first e.length entries of f for i + 1 and returns the index of an exact match,
     * or the insertion point on a miss. For example, with entries [3, 7], i = 2 finds 3 at index
     * 0, and i = 4 looks for 5, misses, and returns 1.
     */
    public static final int segmentIndexFor(t_2 byteString, int i) {
        h_2.f(byteString, "<this>");
        int target = i + 1;
        int length = byteString.e.length;
        int[] directory = byteString.f;
        h_2.f(directory, "<this>");
        int high = length - 1;
        int low = 0;
        // Binary search; a miss gives the insertion point
        while (true) {
            if (low <= high) {
                int mid = (low + high) >>> 1;
                int midValue = directory[mid];
                if (midValue < target) {
                    low = mid + 1;
                } else if (midValue > target) {
                    high = mid - 1;
                } else {
                    low = mid;
                    break;
                }
            } else {
                low = (-low) - 1;
                break;
            }
        }
        // Undoes the -low - 1 encoding of a miss, so both outcomes return a plain index.
        return low < 0 ? ~low : low;
    }
}

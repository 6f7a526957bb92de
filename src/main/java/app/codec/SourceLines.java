/*
 * Reads one line from an okio Buffer whose newline position is already known, accepting both
 * "\r\n" and "\n" endings. Also holds the UTF-8 bytes of the lowercase hex digits.
 */
package app.codec;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import okio.Buffer;

public abstract class SourceLines {
    public static final byte[] hexBytes;

    static {
        byte[] bytes = "0123456789abcdef".getBytes(Charsets.UTF_8);
        Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
        hexBytes = bytes;
    }

    public static final String readLine(long newlineIndex, Buffer buffer) throws java.io.EOFException {
        Intrinsics.checkNotNullParameter(buffer, "<this>");
        // At index 0 the line is empty and there is no earlier byte to check for '\r'.
        if (newlineIndex > 0) {
            long crIndex = newlineIndex - 1;
            // A '\r' before the newline is left out of the line and skipped with it
            if (buffer.getByte(crIndex) == 13) {
                String line = buffer.readString(crIndex, Charsets.UTF_8);
                // For "ab\r\n" with newlineIndex 3, the byte at 2 is 13, so "ab" is read and the
                // two terminator bytes are skipped.
                buffer.skip(2L);
                return line;
            }
        }
        // For "ab\n" with newlineIndex 2, "ab" is read and the single '\n' is skipped.
        String line = buffer.readString(newlineIndex, Charsets.UTF_8);
        buffer.skip(1L);
        return line;
    }
}

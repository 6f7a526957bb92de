package app.codec;

import W8.h_2;

public abstract class SourceLines {
    public static final byte[] hexBytes;

    static {
        byte[] bytes = "0123456789abcdef".getBytes(e9.a_2.a);
        h_2.e(bytes, "this as java.lang.String).getBytes(charset)");
        hexBytes = bytes;
    }

    /**
     * newlineIndex is the position of the newline. It must be above 0 for a byte to exist before
     * it. For "ab\r\n" newlineIndex is 3 and crIndex is 2, and two bytes are skipped.
     */
    public static final String readLine(long newlineIndex, G9.h_2 buffer) {
        h_2.f(buffer, "<this>");
        if (newlineIndex > 0) {
            long crIndex = newlineIndex - 1;
            // A '\r' before the newline is left out of the line and skipped with it
            if (buffer.j(crIndex) == 13) {
                String line = buffer.L(crIndex, e9.a_2.a);
                buffer.f(2L);
                return line;
            }
        }
        String line = buffer.L(newlineIndex, e9.a_2.a);
        buffer.f(1L);
        return line;
    }
}

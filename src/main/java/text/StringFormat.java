package text;

/** The string-building helpers the compiler outlined from the app's string templates. */
public final class StringFormat {
    private StringFormat() {
    }

    public static String concat(String prefix, Object value) {
        return prefix + value;
    }

    public static StringBuilder concat(String prefix, String value, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix);
    }

    /** Joins the parts in order. */
    public static String format(Object... parts) {
        return join(parts);
    }

    /** {@code prefix + first + separator + second}, as in "size: 640 x 480". */
    public static String format(int first, int second, String prefix, String separator) {
        return prefix + first + separator + second;
    }

    public static String formatInt(int value, String prefix, String suffix) {
        return prefix + value + suffix;
    }

    public static String join(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    public static String finish(StringBuilder builder, Object value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }
}

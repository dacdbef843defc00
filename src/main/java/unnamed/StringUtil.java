package unnamed;

import java.util.Vector;

/**
 * Static string helpers. Templates mark their arguments as {0}, {1}, ... in order.
 */
public final class StringUtil {

    private StringUtil() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** True for null and for text made only of white space. */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isSpace(char c) {
        return c == ' ' || c == '\t' || c == '\n' || c == '\r' || c == '\f' || c == '\u00a0';
    }

    public static String trim(String s) {
        return s == null ? null : s.trim();
    }

    /** Fills {0}, {1}, ... with the arguments; a marker without an argument stays as it is. */
    public static String formatArgs(String template, String[] args) {
        if (template == null) {
            return null;
        }
        StringBuffer out = new StringBuffer(template.length() + 16);
        int i = 0;
        int n = template.length();
        while (i < n) {
            char c = template.charAt(i);
            if (c == '{') {
                int close = template.indexOf('}', i + 1);
                if (close > i + 1) {
                    int index = parseIndex(template, i + 1, close);
                    if (index >= 0 && args != null && index < args.length) {
                        out.append(args[index] == null ? "" : args[index]);
                        i = close + 1;
                        continue;
                    }
                }
            }
            out.append(c);
            i++;
        }
        return out.toString();
    }

    private static int parseIndex(String s, int start, int end) {
        int value = 0;
        for (int i = start; i < end; i++) {
            char c = s.charAt(i);
            if (c < '0' || c > '9') {
                return -1;
            }
            value = value * 10 + (c - '0');
        }
        return value;
    }

    public static String format(String template, String[] args) {
        return formatArgs(template, args);
    }

    public static String format(String template, String arg) {
        return formatArgs(template, new String[]{arg});
    }

    public static String format(String template, Object arg) {
        return formatArgs(template, new String[]{arg == null ? null : arg.toString()});
    }

    public static String format(String template, String first, String second) {
        return formatArgs(template, new String[]{first, second});
    }

    public static String formatOne(String template, String arg) {
        return format(template, arg);
    }

    /** Fills the template's first argument. */
    public static String insert(String template, String arg) {
        return format(template, arg);
    }

    public static String insertPair(String template, String first, String second) {
        return format(template, first, second);
    }

    /** Concatenation that treats null as empty. */
    public static String concat(String a, String b) {
        return (a == null ? "" : a) + (b == null ? "" : b);
    }

    /** The text with the prefix before it, or the prefix alone when the text is empty. */
    public static String withPrefix(String prefix, String text) {
        return isEmpty(text) ? prefix : concat(prefix, text);
    }

    /** The template with the value as its argument. */
    public static String join(String template, String value) {
        return format(template, value);
    }

    public static String join(String[] parts, char separator) {
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                out.append(separator);
            }
            out.append(parts[i]);
        }
        return out.toString();
    }

    /** Splits at every separator; empty pieces are kept, so "a,,b" gives three parts. */
    public static String[] split(String s, char separator) {
        Vector parts = new Vector();
        int start = 0;
        int at;
        while ((at = s.indexOf(separator, start)) >= 0) {
            parts.addElement(s.substring(start, at));
            start = at + 1;
        }
        parts.addElement(s.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    /** Drops the field separator (U+0004) so the text can stand as one field of a record. */
    public static String escape(String s) {
        if (s == null) {
            return "";
        }
        if (s.indexOf('\u0004') < 0) {
            return s;
        }
        StringBuffer out = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            out.append(c == '\u0004' ? ' ' : c);
        }
        return out.toString();
    }

    /** Replaces control characters by spaces. */
    public static String clean(String s) {
        if (s == null) {
            return "";
        }
        StringBuffer out = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            out.append(c < ' ' ? ' ' : c);
        }
        return out.toString();
    }

    /**
     * Collapses runs of white space into one space when collapse is set, and strips the white
     * space at the start and at the end when those flags are set.
     */
    public static String normalizeSpaces(String s, boolean collapse, boolean trimStart, boolean trimEnd) {
        if (s == null) {
            return null;
        }
        StringBuffer out = new StringBuffer(s.length());
        boolean lastSpace = false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (isSpace(c)) {
                if (collapse) {
                    if (!lastSpace) {
                        out.append(' ');
                    }
                } else {
                    out.append(c);
                }
                lastSpace = true;
            } else {
                out.append(c);
                lastSpace = false;
            }
        }
        int start = 0;
        int end = out.length();
        if (trimStart) {
            while (start < end && isSpace(out.charAt(start))) {
                start++;
            }
        }
        if (trimEnd) {
            while (end > start && isSpace(out.charAt(end - 1))) {
                end--;
            }
        }
        return out.toString().substring(start, end);
    }

    public static String normalize(String s, boolean collapse, boolean trimStart, boolean trimEnd) {
        return normalizeSpaces(s, collapse, trimStart, trimEnd);
    }

    /**
     * Parses a decimal number such as "-33.8675" into an int scaled by 10^decimals; digits past
     * the given count are dropped.
     */
    public static int parseFixedPoint(String s, int decimals) {
        s = s.trim();
        boolean negative = s.startsWith("-");
        if (negative || s.startsWith("+")) {
            s = s.substring(1);
        }
        int dot = s.indexOf('.');
        String whole = dot < 0 ? s : s.substring(0, dot);
        String fraction = dot < 0 ? "" : s.substring(dot + 1);
        if (fraction.length() > decimals) {
            fraction = fraction.substring(0, decimals);
        }
        while (fraction.length() < decimals) {
            fraction = fraction + "0";
        }
        long value = Long.parseLong(whole.length() == 0 ? "0" : whole);
        for (int i = 0; i < decimals; i++) {
            value *= 10;
        }
        if (fraction.length() > 0) {
            value += Long.parseLong(fraction);
        }
        return (int) (negative ? -value : value);
    }
}

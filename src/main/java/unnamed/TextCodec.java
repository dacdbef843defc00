package unnamed;

/**
 * Form-urlencoding of text (UTF-8, space as '+').
 */
public final class TextCodec {
    private static final String HEX = "0123456789ABCDEF";

    private TextCodec() {
    }

    public static String urlEncode(String s) {
        if (s == null) {
            return "";
        }
        byte[] bytes = Message2.encodeUtf8(s);
        StringBuffer out = new StringBuffer(bytes.length + 8);
        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i] & 0xff;
            if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9')
                    || b == '-' || b == '_' || b == '.' || b == '*') {
                out.append((char) b);
            } else if (b == ' ') {
                out.append('+');
            } else {
                out.append('%').append(HEX.charAt(b >> 4)).append(HEX.charAt(b & 15));
            }
        }
        return out.toString();
    }
}

package sama.framework.utils;

public class SamaUtils {

    public static String removeFileStartWith(String path) {
        return path.startsWith("file://") ? path.substring(7) : path;
    }

    /** The number in s, or 0 when s holds none. */
    public static int toInt32(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception ex) {
            return 0;
        }
    }

    /** The number in s, or 0 when s holds none. */
    public static double toDouble(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception ex) {
            return 0;
        }
    }

    /** Writes the digits 0-9 of s as Persian digits. */
    public static String toHindiNumbers(String s) {
        StringBuilder sb = new StringBuilder(s);
        for (int i = 0; i < sb.length(); i++) {
            char c = sb.charAt(i);
            if (c >= '0' && c <= '9') {
                sb.setCharAt(i, (char) (c - '0' + '\u06F0'));
            }
        }
        return sb.toString();
    }
}

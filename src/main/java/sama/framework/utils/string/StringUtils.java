package sama.framework.utils.string;

public class StringUtils {

    /** Replaces, in place, every occurrence of from with to. */
    public static void replaceString(StringBuffer sb, String from, String to) {
        for (int i = sb.indexOf(from); i >= 0; i = sb.indexOf(from, i + to.length())) {
            sb.replace(i, i + from.length(), to);
        }
    }
}

/*
 * Prints debug messages to standard output, one line each.
 */
package exir.utils;

public class ExirDebugger {

    public static void println(String message) {
        System.out.println(message);
    }
}

package sama.framework.app;

public class Application {
    /** True in the Android app; set by its Application class at start. */
    public static boolean isAndroid;
}

package sama.framework.app;

public class Config {

    /** This app's kernel version: a service whose runningKernel is higher can't run here. */
    public static int _RunningKernel = 1;
    /** The update server's address, a setting (-DupdateServer=...); by default this machine. */
    public static String _UpdateServer = System.getProperty("updateServer", "http://localhost:8090/");
}

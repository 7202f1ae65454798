/*
 * Holds a path string that FileInputStream opens.
 */
package sama.framework.io;

public class File {

    public final String path;

    public File(String path) {
        this.path = path;
    }
}

/*
 * Opens the file at a File's path to read its bytes.
 */
package sama.framework.io;

import java.io.IOException;

public class FileInputStream extends java.io.FileInputStream {

    public FileInputStream(File file) throws IOException {
        super(file.path);
    }
}

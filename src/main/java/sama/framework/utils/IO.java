package sama.framework.utils;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads the values that DataOutputStream writes: an int as 4 bytes big-endian, a boolean as one
 * byte, a string as writeUTF does.
 */
public class IO {

    public static int readInt(DataInputStream dis) throws IOException {
        return dis.readInt();
    }

    public static boolean readBoolean(DataInputStream dis) throws IOException {
        return dis.readBoolean();
    }

    public static StringBuffer readString(DataInputStream dis) throws IOException {
        return new StringBuffer(dis.readUTF());
    }
}

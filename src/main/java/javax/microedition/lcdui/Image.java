package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.saba.DefaultApp;

import java.io.IOException;
import java.io.InputStream;

/**
 * The Android app's image: a Bitmap.
 */
public class Image {

    public final Bitmap bitmap;

    private Image(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** The image of an asset, by its path. */
    public static Image createImage(String name) throws IOException {
        InputStream in = DefaultApp.myContext.getAssets().open(name.startsWith("/") ? name.substring(1) : name);
        Bitmap bitmap = BitmapFactory.decodeStream(in);
        in.close();
        if (bitmap == null) {
            throw new IOException("not an image: " + name);
        }
        return new Image(bitmap);
    }
}

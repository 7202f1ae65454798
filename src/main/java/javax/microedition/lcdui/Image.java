package javax.microedition.lcdui;

/**
 * The Android app's image: it holds an android.graphics.Bitmap, typed as Object because a host such
 * as Robolectric loads javax classes apart from the app's Android classes.
 */
public class Image {

    public final Object bitmap;

    public Image(Object bitmap) {
        this.bitmap = bitmap;
    }
}

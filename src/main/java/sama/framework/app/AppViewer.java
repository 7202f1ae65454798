package sama.framework.app;

import android.app.Activity;

public class AppViewer {

    /** The app's first page, once it has started. */
    public static Activity firstActivity;
}

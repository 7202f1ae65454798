package android;

import android.app.Activity;
import android.graphics.Color;

/**
 * The master page: the look that a Portlet and an Exir page take.
 */
public class AndroidMasterPageController {

    public int backgroundColor = Color.WHITE;

    public void applyTo(Activity page) {
        page.getWindow().getDecorView().setBackgroundColor(backgroundColor);
    }
}

package com.ralvivik.mobile.portal.theme;

import android.AndroidMasterPageController;
import android.graphics.Color;

/**
 * The look of the portal's list pages.
 */
public class MobilePortalMasterList extends AndroidMasterPageController {

    public MobilePortalMasterList() {
        backgroundColor = Color.rgb(0xE0, 0xF2, 0xF1);
    }
}

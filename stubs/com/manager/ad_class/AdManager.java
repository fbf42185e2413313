package com.manager.ad_class;

import android.content.Context;

/** Stand-in for the app's ad manager: with no ad service here, an ad is never due. */
public class AdManager {

    public boolean Show_AD(Context context) {
        return false;
    }

    public boolean IS_CREATE(Context context) {
        return false;
    }

    public void CAP_LIMIT_UPDATE(Context context) {
    }
}

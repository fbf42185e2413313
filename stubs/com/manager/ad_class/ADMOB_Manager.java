package com.manager.ad_class;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.FullScreenContentCallback;

/** Stand-in for the interstitial ad loader: no ad service here, so none is ever loaded. */
public class ADMOB_Manager {

    /** A loaded interstitial ad. */
    public interface Interstitial {
        void show(Activity activity);

        void setFullScreenContentCallback(FullScreenContentCallback callback);
    }

    public static Interstitial ADMOB_Interstitial;
    public static boolean Is_Loaded;

    public void Interstitial_Initalize(Context context) {
    }
}

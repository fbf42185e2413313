package cool.emoji.fonts.myphoto.picture.keyboard.theme.photokeyboard;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Tells whether the device has a connected network. */
public class NetworkGate {
    private static NetworkGate instance;

    public static synchronized NetworkGate getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkGate();
        }
        return instance;
    }

    public boolean isConnected(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}

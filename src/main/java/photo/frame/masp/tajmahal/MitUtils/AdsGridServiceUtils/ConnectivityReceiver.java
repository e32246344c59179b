/*
 * Reports whether the device currently has a network, connected or still connecting, by asking the
 * ConnectivityManager obtained from AppController's instance. AppController must therefore be
 * created first.
 */
package photo.frame.masp.tajmahal.MitUtils.AdsGridServiceUtils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has an active connection.
 */
public class ConnectivityReceiver {

    public static boolean isConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) AppController.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // With no active network the lookup gives null, which counts as offline.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }
}

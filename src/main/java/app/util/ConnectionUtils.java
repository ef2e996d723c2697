/*
 * Static helpers over platform services: one reports whether an active network is connected, and
 * the other reads the device IMEI and never returns null.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class ConnectionUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // False both when there is no active network and when one exists but is not connected.
        return network != null && network.isConnected();
    }

    /**
     * Where the platform refuses the device id, the IMEI goes out empty.
     */
    public static String getImei(Context context) {
        try {
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getImei();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }
}

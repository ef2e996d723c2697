/*
 * Reports whether the device is online: there is no network when no active network exists, and
 * also when one exists but is not connected.
 */
package app.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class DeviceInfoProvider {
    public final Context context;

    public DeviceInfoProvider(Context context) {
        this.context = context;
    }

    public boolean isOnline() {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}

package app.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.UUID;

/**
 * The app's version and build, the device id and the memory figures, read from the Context
 */
public class AppInfoProvider implements AppInfoSource {
    public final Context context;
    public final MemoryInfo memoryInfo;
    public final PackageInfo packageInfo;

    public AppInfoProvider(Context context) {
        this.context = context;
        this.memoryInfo = new MemoryInfo(context);
        try {
            // Reads this app's own package with no extra flags. NameNotFoundException is checked,
            // so it is rethrown unchecked and construction fails.
            this.packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getAppVersion() {
        // A null versionName becomes the text "null".
        return String.valueOf(packageInfo.versionName);
    }

    public String getAppBuild() {
        return String.valueOf(packageInfo.versionCode);
    }

    /**
     * A random UUID made on first use and kept in the preferences that PreferenceStore uses.
     */
    public synchronized String getDeviceId() {
        PreferenceStore store = new PreferenceStore(context);
        String id = store.preferences.getString(PreferenceStore.DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            store.put(PreferenceStore.DEVICE_ID, id);
        }
        return id;
    }
}

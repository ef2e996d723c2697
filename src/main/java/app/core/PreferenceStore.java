/*
 * Wraps the private SharedPreferences file "app.core". The typed put methods each write one key
 * and commit synchronously, and read copies out all the entries, with or without the device id.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * The device key-values, kept in SharedPreferences beside the device id
 */
public class PreferenceStore implements KeyMarker<String> {
    /**
     * AppInfoProvider stores the generated device id under this key in the same file.
     */
    public static final String DEVICE_ID = "device_id";
    public final SharedPreferences preferences;

    public PreferenceStore(Context context) {
        preferences = context.getSharedPreferences("app.core", Context.MODE_PRIVATE);
    }

    public boolean put(String key, Float value) {
        // commit writes to disk before it returns and gives false when the write fails; a null
        // Float, Integer or Boolean throws NullPointerException when it is unboxed.
        return preferences.edit().putFloat(key, value).commit();
    }

    public boolean put(String key, Integer value) {
        return preferences.edit().putInt(key, value).commit();
    }

    public boolean put(String key, String value) {
        return preferences.edit().putString(key, value).commit();
    }

    public boolean put(String key, Boolean value) {
        return preferences.edit().putBoolean(key, value).commit();
    }

    /**
     * The stored key-values; the device id among them only when includeDeviceId is set.
     */
    public Map<String, ?> read(boolean includeDeviceId) {
        // Copied into a new HashMap because the map that getAll returns must not be modified, so
        // removing the device id touches only the copy.
        Map<String, Object> values = new HashMap<>(preferences.getAll());
        if (!includeDeviceId) {
            values.remove(DEVICE_ID);
        }
        return values;
    }
}

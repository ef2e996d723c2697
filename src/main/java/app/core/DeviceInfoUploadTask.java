/*
 * Posts the device details with the stored key-values, device id left out, to the "devices" path
 * under the device's app key. Success carries no value, and a failure comes back as the Result's
 * error.
 */
package app.core;

import java.util.concurrent.Callable;

import org.json.JSONException;

/**
 * Sends the device details with the stored key-values
 */
public class DeviceInfoUploadTask implements Callable<Result> {
    public final ConfigLoader loader;
    public final KeyMarker<String> prefs;
    public final DeviceInfo device;

    public DeviceInfoUploadTask(ConfigLoader loader, KeyMarker<String> prefs, DeviceInfo device) {
        this.loader = loader;
        this.prefs = prefs;
        this.device = device;
    }

    @Override
    public Result call() {
        try {
            // read(false) drops the device id from the values; the cast throws ClassCastException
            // for any KeyMarker other than PreferenceStore.
            loader.post("devices", device.appKey, ConfigLoader.deviceBody(device, ((PreferenceStore) prefs).read(false)).toString());
            return new Result<>(null, null);
        } catch (ProcessingException | JSONException e) {
            return new Result<>(null, e);
        }
    }
}

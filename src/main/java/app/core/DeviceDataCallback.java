/*
 * Handles the result of setting one device data key/value pair. On a true result it writes a
 * key-value log entry through the ReportManager's write task, and on failure it logs an error
 * naming the pair.
 */
package app.core;

import java.util.Date;
import java.util.concurrent.Callable;

import app.common.Log2;

public class DeviceDataCallback implements ResultCallback<Boolean> {

    public final ReportManager sdk;
    public final KeyValuePair entry;

    public DeviceDataCallback(ReportManager sdk, KeyValuePair entry) {
        this.sdk = sdk;
        this.entry = entry;
    }

    @Override
    public void onSuccess(Boolean result) {
        // A false result records nothing and logs no error.
        if (result) {
            String message = "Set device data \"" + entry.tag + "\"=\"" + entry.value + "\"";
            Date date = new Date();
            // Takes the next number from the ReportManager's shared counter, so this entry sorts
            // after entries numbered earlier.
            long seq = sdk.sequence.getAndIncrement();

            Constants m = new Constants(0, 0, seq, date,
                    "bf_key_value", "", "",
                    message, null, null, null);

            Callable<Boolean> writeTask = sdk.createWriteTask(m);
            sdk.submitTask(writeTask);
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        String message = "Set device data \"" + entry.tag + "\"=\"" + entry.value + "\" failed";
        Log2.logError("Bugfender-SDK", message, throwable);
    }
}

/*
 * Uploads the rotated crash files to the "crashes" path with the app key and deletes them once the
 * backend takes them; the Result holds the number of entries sent or the error.
 */
package app.core;

import java.util.concurrent.Callable;

/**
 * Sends the stored crash reports
 */
public class DeviceUploadTask implements Callable<Result> {
    public final DefaultConfigListener storage;
    public final ConfigLoader loader;
    public final String appKey;

    public DeviceUploadTask(ConfigListener storage, ConfigLoader loader, String appKey) {
        this.storage = (DefaultConfigListener) storage;
        this.loader = loader;
        this.appKey = appKey;
    }

    @Override
    public Result call() {
        return loader.sendRotated(storage.crashStore, "crashes", appKey);
    }
}

/*
 * Posts the device id and the current config to the "config" path, stores the config that comes
 * back on disk, and reports its latest SDK version. JSON and backend failures come back as the
 * Result's error instead of being thrown.
 */
package app.core;

import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the backend which config the device runs with and caches the config it answers; the
 * value is that config's latest_sdk_version.
 */
public class ConfigUpdateTask implements Callable<Result<Integer>> {
    public final DefaultConfigListener storage;
    public final ConfigLoader loader;
    public final String appKey;
    public final AppInfoSource appInfo;
    public final UiState config;

    public ConfigUpdateTask(ConfigListener storage, ConfigLoader loader, String appKey, AppInfoSource appInfo,
                            UiState config) {
        this.storage = (DefaultConfigListener) storage;
        this.loader = loader;
        this.appKey = appKey;
        this.appInfo = appInfo;
        this.config = config;
    }

    @Override
    public Result<Integer> call() {
        try {
            // The config is serialized to text and parsed again, so it nests as a JSON object
            // rather than as a quoted string.
            JSONObject body = new JSONObject()
                    .put("device_id", ((AppInfoProvider) appInfo).getDeviceId())
                    .put("config", new JSONObject(new ConfigJsonConverter().serialize(config)));
            // requestConfig never returns null, because an empty answer throws UploadException, so
            // latest is always set below.
            UiState latest = loader.requestConfig(appKey, body);
            // The config is cached only after the request succeeded.
            storage.saveConfig(latest);
            return new Result<>(latest.latestSdkVersion, null);
        } catch (ProcessingException | JSONException e) {
            return new Result<>(null, e);
        }
    }
}

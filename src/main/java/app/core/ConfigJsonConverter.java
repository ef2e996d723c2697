/*
 * Converts the remote config between a UiState and a JSON string with the keys logger_enabled,
 * crashes_enabled and latest_sdk_version. Reading needs all three keys, and a missing or mistyped
 * key is logged and yields null. The fourth UiState argument is always left null, so a round trip
 * keeps only these three fields.
 */
package app.core;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.Log2;

/**
 * Converter that serializes the UiState (remote config)
 */
public class ConfigJsonConverter implements Converter<UiState, String> {

    @Override
    public UiState deserialize(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            boolean loggerEnabled = jsonObject.getBoolean("logger_enabled");
            boolean crashesEnabled = jsonObject.getBoolean("crashes_enabled");
            int latestSdkVersion = jsonObject.getInt("latest_sdk_version");
            return new UiState(loggerEnabled, crashesEnabled, latestSdkVersion, null);
        } catch (JSONException e) {
            Log2.logException(e);
        }
        return null;
    }

    @Override
    public String serialize(UiState data) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("logger_enabled", data.loggerEnabled);
            jsonObject.put("crashes_enabled", data.crashesEnabled);
            jsonObject.put("latest_sdk_version", data.latestSdkVersion);
            return jsonObject.toString();
        } catch (JSONException e) {
            Log2.logException(e);
        }
        return null;
    }
}

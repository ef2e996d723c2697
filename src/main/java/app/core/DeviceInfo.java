/*
 * Holds device and app details in final fields and maps them to and from JSON with snake_case
 * keys. toJson writes every field. fromJson reads the same keys back with the strict org.json
 * getters, so a record that lacks a key or holds a wrong type fails with JSONException instead of
 * yielding defaults. SessionConverter nests this object under "device", and
 * ConfigLoader.deviceBody sends it to the backend.
 */
package app.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device and app details sent with the config request, the session and the device upload
 */
public class DeviceInfo {
    public final String hwid;
    public final String name;
    public final String model;
    public final String firmware;
    public final String appVersion;
    public final String appBuild;
    public final String locale;
    public final String timezone;
    public final String osName;
    public final String appKey;
    public final String sdkVersion;
    /**
     * Both storage figures are longs, so fromJson reads them with getLong, which truncates a
     * fractional JSON number such as 10.7 to 10.
     */
    public final long storageTotal;
    public final long storageAvail;
    /**
     * Read back with getBoolean, which in org.json also accepts the strings "true" and "false".
     */
    public final boolean testLab;

    /**
     * The last argument is always null in this code and is not stored.
     */
    public DeviceInfo(String hwid, String name, String model, String firmware, String appVersion, String appBuild,
                      String locale, String timezone, String osName, String appKey, String sdkVersion,
                      long storageTotal, long storageAvail, boolean testLab, Object extra) {
        this.hwid = hwid;
        this.name = name;
        this.model = model;
        this.firmware = firmware;
        this.appVersion = appVersion;
        this.appBuild = appBuild;
        this.locale = locale;
        this.timezone = timezone;
        this.osName = osName;
        this.appKey = appKey;
        this.sdkVersion = sdkVersion;
        this.storageTotal = storageTotal;
        this.storageAvail = storageAvail;
        this.testLab = testLab;
    }

    /**
     * A null string field is left out, since org.json removes a key put with null; fromJson then
     * fails on that missing key.
     */
    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("hwid", hwid).put("name", name).put("model", model).put("firmware", firmware)
                .put("app_version", appVersion).put("app_build", appBuild).put("locale", locale)
                .put("timezone", timezone).put("os_name", osName).put("app_key", appKey)
                .put("sdk_version", sdkVersion).put("storage_total", storageTotal)
                .put("storage_avail", storageAvail).put("test_lab", testLab);
    }

    public static DeviceInfo fromJson(JSONObject json) throws JSONException {
        // The arguments follow the constructor's order exactly; swapping two string keys would
        // still compile but mix up the fields.
        return new DeviceInfo(json.getString("hwid"), json.getString("name"), json.getString("model"),
                json.getString("firmware"), json.getString("app_version"), json.getString("app_build"),
                json.getString("locale"), json.getString("timezone"), json.getString("os_name"),
                json.getString("app_key"), json.getString("sdk_version"), json.getLong("storage_total"),
                json.getLong("storage_avail"), json.getBoolean("test_lab"), null);
    }
}

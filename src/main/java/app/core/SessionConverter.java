/*
 * Turns a SessionInfo into JSON, id included, through Log2.serializeSession, and parses such text
 * back with the strict org.json getters. A missing or mistyped key is logged and gives null.
 */
package app.core;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.Log2;

/**
 * Stores the session record as JSON, its id included
 */
public class SessionConverter implements Converter<SessionInfo, String> {

    @Override
    public SessionInfo deserialize(String text) {
        try {
            JSONObject json = new JSONObject(text);
            // getString also accepts a number for version_code, turning it into its text.
            AppVersion version = new AppVersion(new ApiKey(json.getString("app_key")),
                    json.getString("version_name"), json.getString("version_code"));
            // battery comes back through getDouble and is narrowed to float; "id" is present only
            // because serialize passes TRUE, and without it getLong would throw.
            return new SessionInfo(DeviceInfo.fromJson(json.getJSONObject("device")), version,
                    (float) json.getDouble("battery"), json.getLong("free_memory"), new Date(json.getLong("date")),
                    json.getString("os_version"), json.getString("language"), json.getString("time_zone"),
                    json.getLong("total_memory"), json.getLong("used_memory"), json.getInt("orientation"),
                    json.getString("os_name"), json.getLong("start"), json.getLong("id"), json.getString("device_id"));
        } catch (JSONException e) {
            Log2.logException(e);
            return null;
        }
    }

    @Override
    public String serialize(SessionInfo session) {
        return Log2.serializeSession(session, Boolean.TRUE);
    }
}

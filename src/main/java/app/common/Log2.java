/*
 * Writes the library's logcat output under tags prefixed "BF/", gives a null check that returns
 * its argument, and turns a SessionInfo into JSON text. SessionConverter.serialize calls
 * serializeSession with TRUE, and the other methods only forward to android.util.Log.
 */
package app.common;

import android.util.Log;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.SessionInfo;

/**
 * The library's own logcat output and small checks. Its tags start with "BF/", so logcat
 * collection skips them.
 */
public class Log2 {

    /**
     * Returns the value unchanged so the check can sit inside an expression; a null value throws
     * NullPointerException carrying the given message.
     */
    public static <T> T requireNonNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }

    public static void logException(Throwable throwable) {
        // String.valueOf turns a null message into the text "null"; Log.e appends the throwable's
        // stack trace after it.
        Log.e("BF/Exception", String.valueOf(throwable.getMessage()), throwable);
    }

    public static void logError(String tag, String message, Throwable throwable) {
        Log.e("BF/" + tag, message, throwable);
    }

    public static void logMessage(String tag, String message) {
        Log.i("BF/" + tag, message);
    }

    public static void logWarning(String tag, String message) {
        Log.w("BF/" + tag, message);
    }

    /**
     * The session as JSON text; withId adds the id that the backend gave it.
     */
    public static String serializeSession(SessionInfo session, Boolean withId) {
        try {
            // Each put copies one session field under a snake_case key;
            // SessionConverter.deserialize reads the same keys back, so renaming a key here means
            // renaming it there too.
            JSONObject json = new JSONObject()
                    .put("device", session.device.toJson())
                    .put("app_key", session.version.application.key)
                    .put("version_name", session.version.versionName)
                    .put("version_code", session.version.versionCode)
                    .put("battery", session.battery)
                    .put("free_memory", session.freeMemory)
                    .put("date", session.date.getTime())
                    .put("os_version", session.osVersion)
                    .put("language", session.language)
                    .put("time_zone", session.timeZone)
                    .put("total_memory", session.totalMemory)
                    .put("used_memory", session.usedMemory)
                    .put("orientation", session.orientation)
                    .put("os_name", session.osName)
                    .put("start", session.startMillis)
                    .put("device_id", session.deviceId);
            // withId is unboxed here, so it must not be null; when it is set, the id is added as
            // one more key before the text is built.
            return (withId ? json.put("id", session.id) : json).toString();
        } catch (JSONException e) {
            logException(e);
            // A JSON failure is logged and yields null, which DefaultConfigListener.save turns
            // into a ReportException.
            return null;
        }
    }

    /**
     * Returns the given UUID as it is, null included.
     */
    public static UUID convertUuid(UUID uuid) {
        return uuid;
    }
}

/*
 * Holds the figures of one app run for storage and upload. Every field is final except id, so the
 * backend's number can be set on the same object after it is created.
 */
package app.core;

import java.util.Date;

/**
 * The record of one run of the app; id is 0 until the backend registers it.
 */
public class SessionInfo {
    public final DeviceInfo device;
    public final AppVersion version;
    public final float battery;
    public final long freeMemory;
    /**
     * Stored as epoch milliseconds through getTime and rebuilt with new Date, so it keeps
     * millisecond precision across storage.
     */
    public final Date date;
    public final String osVersion;
    public final String language;
    public final String timeZone;
    public final long totalMemory;
    public final long usedMemory;
    public final int orientation;
    public final String osName;
    public final long startMillis;
    /**
     * Not final, so it can be assigned after the backend answers; serializeSession writes it only
     * when withId is set.
     */
    public long id;
    public final String deviceId;

    public SessionInfo(DeviceInfo device, AppVersion version, float battery, long freeMemory, Date date,
                       String osVersion, String language, String timeZone, long totalMemory, long usedMemory,
                       int orientation, String osName, long startMillis, long id, String deviceId) {
        this.device = device;
        this.version = version;
        this.battery = battery;
        this.freeMemory = freeMemory;
        this.date = date;
        this.osVersion = osVersion;
        this.language = language;
        this.timeZone = timeZone;
        this.totalMemory = totalMemory;
        this.usedMemory = usedMemory;
        this.orientation = orientation;
        this.osName = osName;
        this.startMillis = startMillis;
        this.id = id;
        this.deviceId = deviceId;
    }
}

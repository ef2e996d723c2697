package app.core;

/**
 * The remote configuration: "logger_enabled", "crashes_enabled" and "latest_sdk_version".
 */
public class UiState {

    /**
     * Logging switched off, as after the backend refused the app.
     */
    public static final UiState EMPTY = new UiState(false, false, 0, null);

    /**
     * When false, logged entries are not written to the store.
     */
    public final boolean loggerEnabled;
    public final boolean crashesEnabled;
    /**
     * 0 in EMPTY. The backend sends it as "latest_sdk_version".
     */
    public final int latestSdkVersion;

    /**
     * The last argument is always null in this code and is not stored.
     */
    public UiState(boolean loggerEnabled, boolean crashesEnabled, int latestSdkVersion, Object extra) {
        this.loggerEnabled = loggerEnabled;
        this.crashesEnabled = crashesEnabled;
        this.latestSdkVersion = latestSdkVersion;
    }
}

package app.core;

/**
 * The remote configuration: loading is "logger_enabled", failed is "crashes_enabled" and version
 * is "latest_sdk_version".
 */
public class UiState {

    /**
     * Logging switched off, as after the backend refused the app.
     */
    public static final UiState EMPTY = new UiState(false, false, 0, null);

    public final boolean loading;
    public final boolean failed;
    public final int version;

    /**
     * The last argument is always null in this code and is not stored.
     */
    public UiState(boolean loading, boolean failed, int version, Object extra) {
        this.loading = loading;
        this.failed = failed;
        this.version = version;
    }
}

package app.core;

/**
 * Marker type for the app information; AppInfoProvider is the implementation.
 */
public interface AppInfoSource {
}

package app.core;

/**
 * Marker type for the storage; DefaultConfigListener is the implementation.
 */
public interface ConfigListener {
}

package app.core;

/**
 * Marker type for what TrimTask measures the storage with; ByteBudget is the implementation.
 */
public interface Transport {
}

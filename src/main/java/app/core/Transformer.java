package app.core;

/**
 * Simple abstraction for transforming an object
 * Use when you want apply a simple transformation to an object
 * Only for one object in, one object out
 */
public interface Transformer<T> {
    /**
     * Returns the same or a new instance of the same type.
     */
    T transform(T source);
}

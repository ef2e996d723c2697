package app.core;

/**
 * Turns objects into their stored form and back
 */
public interface Converter<T, S> {
    /**
     * MessageSerializer and SessionConverter return null instead of throwing when conversion
     * fails.
     */
    T deserialize(S data);

    S serialize(T data);
}

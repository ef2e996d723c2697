package app.core;

/**
 * A tag and its value
 */
public class KeyValuePair <V> {

    /**
     * Pairs a storage tag with a value; ValueCheckTask dispatches on the runtime type of that
     * value.
     */
    public KeyValuePair(String tag, V value) {
        this.tag = tag;
        this.value = value;
    }

    public String tag;
    public V value;
}

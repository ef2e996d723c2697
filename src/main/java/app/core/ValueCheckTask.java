/*
 * Writes one key-value pair to the PreferenceStore, choosing the typed put for Float, Integer,
 * String or Boolean, and reports the put's return value to the callback. Any throwable, including
 * a ClassCastException when prefs is not a PreferenceStore, goes to onFailure instead.
 */
package app.core;

// Stores a device key-value by the type of its value (run asynchronously)
public class ValueCheckTask<T> implements Runnable {
    public final KeyMarker<String> prefs;
    public final KeyValuePair<T> entry;
    public final ResultCallback<Boolean> callback;

    public ValueCheckTask(KeyMarker<String> prefs, KeyValuePair<T> entry, ResultCallback<Boolean> callback) {
        this.prefs = prefs;
        this.entry = entry;
        this.callback = callback;
    }

    @Override
    public void run() {
        boolean result = false;
        try {
            // branch on the value's type
            if (entry.value instanceof Float) {
                result = ((PreferenceStore) prefs).put(entry.tag, (Float) entry.value);
            } else if (entry.value instanceof Integer) {
                result = ((PreferenceStore) prefs).put(entry.tag, (Integer) entry.value);
            } else if (entry.value instanceof String) {
                result = ((PreferenceStore) prefs).put(entry.tag, (String) entry.value);
            } else if (entry.value instanceof Boolean) {
                result = ((PreferenceStore) prefs).put(entry.tag, (Boolean) entry.value);
            }
            // A value of any other type, null included, still reports success with false.
            callback.onSuccess(result);
        } catch (Throwable error) {
            callback.onFailure(error);
        }
    }
}

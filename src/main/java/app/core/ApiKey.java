/*
 * Wraps a key string and refuses null at construction.
 */
package app.core;

import java.util.Objects;

public class ApiKey {
    public String key;

    public ApiKey(String key) {
        Objects.requireNonNull(key, "Key must be not null");
        this.key = key;
    }
}

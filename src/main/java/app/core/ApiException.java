package app.core;

import java.io.IOException;

/**
 * Exception carrying a status code and a message
 */
public class ApiException extends IOException {

    public int code;
    public String message;

    /**
     * Leaves code 0 and message null.
     */
    public ApiException() {
    }

    public ApiException(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Returns the stored message, which may be null.
     */
    @Override
    public String getMessage() {
        return this.message;
    }
}

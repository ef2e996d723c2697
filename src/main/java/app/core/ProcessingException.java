package app.core;

/**
 * A failure while loading the config or sending data
 */
public class ProcessingException extends Exception {
    public ProcessingException(String message) {
        super(message);
    }

    /**
     * Keeps the cause, such as an ApiException.
     */
    public ProcessingException(Throwable cause) {
        super(cause);
    }
}

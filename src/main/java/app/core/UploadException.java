package app.core;

/**
 * Wrapper for the problems that occur during log upload process
 */
public class UploadException extends ProcessingException {
    /**
     * Wraps an API failure as the cause.
     */
    public UploadException(ApiException cause) {
        super(cause);
    }

    /**
     * For failures without an underlying exception.
     */
    public UploadException(String message) {
        super(message);
    }
}

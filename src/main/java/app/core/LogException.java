/*
 * An upload exception subtype that carries only a message.
 */
package app.core;

public class LogException extends UploadException {

    public LogException(String message) {
        super(message);
    }
}

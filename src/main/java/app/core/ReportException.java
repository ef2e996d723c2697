/*
 * A ProcessingException subtype that carries only a message.
 */
package app.core;

public class ReportException extends ProcessingException {
    public ReportException(String message) {
        super(message);
    }
}

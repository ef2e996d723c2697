/*
 * A MessageBase subtype that only passes its message to the parent constructor.
 */
package app.core;

public class MessageException extends MessageBase {
    public MessageException(String message) {
        super(message);
    }
}

/*
 * A checked exception that carries only a message, with no cause.
 */
package app.core;

public class MessageBase extends Exception {
    public MessageBase(String message) {
        super(message);
    }
}

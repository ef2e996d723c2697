package app.core;

/**
 * A message kept in the message store until it is sent
 */
public class Message {
    public final String title;
    public final String text;

    /**
     * Both fields are final, so a queued message does not change.
     */
    public Message(String title, String text) {
        this.title = title;
        this.text = text;
    }
}

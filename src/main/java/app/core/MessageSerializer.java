/*
 * Converts a Message to and from one JSON line with the keys "title" and "text".
 */
package app.core;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.Log2;

/**
 * Stores a message as one JSON line
 */
public class MessageSerializer implements Converter<Message, String> {

    @Override
    public Message deserialize(String line) {
        try {
            JSONObject json = new JSONObject(line);
            return new Message(json.getString("title"), json.getString("text"));
        } catch (JSONException e) {
            // A malformed line, or one missing either key, gives null instead of throwing.
            return null;
        }
    }

    @Override
    public String serialize(Message message) {
        try {
            return new JSONObject().put("title", message.title).put("text", message.text).toString();
        } catch (JSONException e) {
            Log2.logException(e);
            // A failure is logged and the caller gets null.
            return null;
        }
    }
}

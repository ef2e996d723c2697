/*
 * Identity converter: both directions return the given string unchanged, including null.
 */
package app.core;

public class StringConverter implements Converter<String, String> {

    @Override
    public String deserialize(String data) {
        return data;
    }

    @Override
    public String serialize(String data) {
        return data;
    }
}

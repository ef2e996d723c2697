/*
 * Loads a file by reading its whole text and passing it to the deserializer; a read failure
 * returns null instead of throwing.
 */
package app.core;

import java.io.File;
import java.io.IOException;

public class FileEntryReader2 implements FileLoader {

    public Converter<SessionInfo, String> deserializer;

    public FileEntryReader2(Converter<SessionInfo, String> deserializer) {
        this.deserializer = deserializer;
    }

    @Override
    public Object load(File file) {
        try {
            String text = FileUtils.readText(file);
            return deserializer.deserialize(text);
        } catch (IOException e) {
            return null;
        }
    }
}

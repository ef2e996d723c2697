/*
 * Reads a file's whole text and deserializes it with the given converter into a UiState; a read
 * failure returns null instead of throwing.
 */
package app.core;

import java.io.File;
import java.io.IOException;

/**
 * Loads a json file and parses it
 */
public class FileEntryReader implements FileLoader {
    public final ConfigJsonConverter parser;

    public FileEntryReader(ConfigJsonConverter parser) {
        this.parser = parser;
    }

    @Override
    public UiState load(File file) {
        try {
            String text = FileUtils.readText(file);
            return parser.deserialize(text);
        } catch (IOException e) {

            return null;
        }
    }
}

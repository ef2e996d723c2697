/*
 * Loads a file as a list of records by passing each line to a Converter, keeping only lines that
 * deserialize to a non-null value.
 */
package app.core;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

public class LogFileReader<T> implements FileLoader<List<T>> {

    public final Converter<T, String> parser;

    public LogFileReader(Converter<T, String> parser) {
        this.parser = parser;
    }

    @Override
    public List<T> load(File file) {
        List<T> messages;
        try {
            messages = readLines(file);
        } catch (IOException ex) {
            // A missing or unreadable file gives an empty list, and that list is immutable.
            messages = Collections.emptyList();
        }

        return messages;
    }

    public final List<T> readLines(File file) throws FileNotFoundException {
        Scanner scanner = new Scanner(new BufferedReader(new FileReader(file)));
        List<T> messages = new ArrayList<T>();
        try {
            while (scanner.hasNextLine()) {
                String line = scanner.nextLine();
                // A line whose deserialize result is null is skipped, so the list can be shorter
                // than the file's line count.
                T message = parser.deserialize(line);
                if (message != null) {
                    messages.add(message);
                }
            }
        } finally {
            // The finally block closes the scanner and its reader even if deserialize throws.
            scanner.close();
        }

        return messages;
    }
}

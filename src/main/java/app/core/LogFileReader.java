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

public class LogFileReader implements FileLoader<List<Message>> {

    public final MessageSerializer parser;

    public LogFileReader(MessageSerializer parser) {
        this.parser = parser;
    }

    /**
     * A read failure yields an empty list instead of an exception.
     */
    @Override
    public List<Message> load(File file) {
        List<Message> messages;
        try {
            messages = readLines(file);
        } catch (IOException ex) {
            // This list is immutable, unlike the list readLines returns.
            messages = Collections.emptyList();
        }

        return messages;
    }

    public final List<Message> readLines(File file) throws FileNotFoundException {
        Scanner scanner = new Scanner(new BufferedReader(new FileReader(file)));
        List<Message> messages = new ArrayList<Message>();
        try {
            while (scanner.hasNextLine()) {
                String line = scanner.nextLine();
                // Lines the parser returns null for are skipped, so the result may hold fewer
                // entries than lines.
                Message message = parser.parseMessage(line);
                if (message != null) {
                    messages.add(message);
                }
            }
        } finally {
            // Closing the scanner also closes the wrapped file reader.
            scanner.close();
        }

        return messages;
    }
}

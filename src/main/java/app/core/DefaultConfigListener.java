/*
 * Keeps the library's disk storage in one directory: three FileLogStores with their own names and
 * converters, a config file and a session file, all sharing one ByteBudget. The constructor
 * creates the directory and charges the budget with the files already there before it builds the
 * stores. saveConfig and save each write a whole file through FileUtils with the same budget.
 */
package app.core;

import java.io.File;

/**
 * The library's storage in one directory: the log, message and crash stores, the session record
 * and the cached config, all counted in one byte budget.
 */
public class DefaultConfigListener implements ConfigListener {
    public final File directory;
    public final ByteBudget budget;
    public final File configFile;
    public final File sessionFile;
    public final FileLogStore<Constants> store;
    public final FileLogStore<Message> messageStore;
    public final FileLogStore<String> crashStore;

    public DefaultConfigListener(File directory, ByteBudget budget) {
        this.directory = directory;
        this.budget = budget;
        // mkdirs must come before listFiles, which returns null for a directory that does not
        // exist.
        directory.mkdirs();
        // files left by earlier runs count against the budget too
        for (File file : directory.listFiles()) {
            budget.add((int) file.length());
        }
        configFile = new File(directory, "config.json");
        sessionFile = new File(directory, "session.json");
        LogEntryJsonConverter logs = new LogEntryJsonConverter();
        // Each store reads with a LogFileReader built on the converter it writes with, so lines
        // come back in the form they were stored.
        store = new FileLogStore<>(logs, new LogFileReader<>(logs), directory, "logs", budget);
        MessageSerializer messages = new MessageSerializer();
        messageStore = new FileLogStore<>(messages, new LogFileReader<>(messages), directory, "messages", budget);
        StringConverter crashes = new StringConverter();
        crashStore = new FileLogStore<>(crashes, new LogFileReader<>(crashes), directory, "crashes", budget);
    }

    public void saveConfig(UiState config) {
        FileUtils.writeText(configFile, new ConfigJsonConverter().serialize(config), budget);
    }

    public void save(SessionInfo session) throws ReportException {
        String json = new SessionConverter().serialize(session);
        // SessionConverter.serialize gives null when the JSON could not be built; throwing here
        // leaves the session file unwritten.
        if (json == null) {
            throw new ReportException("The session could not be stored");
        }
        FileUtils.writeText(sessionFile, json, budget);
    }
}

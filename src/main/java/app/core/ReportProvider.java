package app.core;

/**
 * Gives access to the persisted messages storage
 */
public class ReportProvider implements ValueProvider<Message> {


    public final ConfigListener storage;

    public ReportProvider(ConfigListener storage) {
        this.storage = storage;
    }


    @Override

    public FileLogStore<Message> provide() {
        // The storage must be a DefaultConfigListener or this cast throws.
        return ((DefaultConfigListener) storage).messageStore;
    }
}

package app.core;

/**
 * Gives access to the persisted messages storage
 */
public class ReportProvider implements ValueProvider<Message> {


    public final ConfigListener source;

    public ReportProvider(ConfigListener reportManager) {
        this.source = reportManager;
    }


    @Override

    public FileLogStore<Message> provide() {
        // The source must be a DefaultConfigListener or this cast throws.
        return ((DefaultConfigListener) source).messageStore;
    }
}

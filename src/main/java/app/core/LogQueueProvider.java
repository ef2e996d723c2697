package app.core;

/**
 * Provides a log queue instance for logs
 */
public class LogQueueProvider implements ValueProvider<Constants> {

    public final ConfigListener owner;

    public LogQueueProvider(ConfigListener owner) {
        this.owner = owner;
    }

    /**
     * Returns the listener's store directly; assumes owner is a DefaultConfigListener.
     */
    @Override
    public FileLogStore<Constants> provide() {
        return ((DefaultConfigListener) owner).store;
    }
}

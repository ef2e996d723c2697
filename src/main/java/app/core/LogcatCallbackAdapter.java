package app.core;

/**
 * Adapts string callbacks to log entries
 */
public class LogcatCallbackAdapter implements LogcatProcess.Listener {

    public final LogcatReader owner;
    public final LogcatLines.Sink listener;

    /**
     * Links a logcat reader with the sink that receives its parsed lines.
     */
    public LogcatCallbackAdapter(LogcatReader owner, LogcatLines.Sink listener) {
        this.owner = owner;
        this.listener = listener;
    }
}

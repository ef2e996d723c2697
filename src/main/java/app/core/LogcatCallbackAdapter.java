/*
 * Holds a logcat reader and a report sink as a logcat process listener, and defines no methods of
 * its own.
 */
package app.core;

/**
 * Adapts string callbacks to log entries
 */
public class LogcatCallbackAdapter implements LogcatProcess.Listener {

    public final LogcatReader owner;
    public final ReportSink listener;

    public LogcatCallbackAdapter(LogcatReader owner, ReportSink listener) {
        this.owner = owner;
        this.listener = listener;
    }
}

/*
 * Makes a CrashReportHandler the process-wide default uncaught-exception handler, giving it this
 * installer and the previous default handler.
 */
package app.core;

/**
 * Installs the crash report handler
 */
public class CrashHandlerInstaller {
    public final FileLogStore<String> logSink;

    public CrashHandlerInstaller(FileLogStore<String> logSink) {
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.UncaughtExceptionHandler handler = new CrashReportHandler(this, previous);
        this.logSink = logSink;
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }
}

/*
 * Handles an uncaught exception by building a JSON crash report with a random id, a title, the
 * full wrapped throwable text and the current time in milliseconds. It writes that report to the
 * installer's log sink, rotates the sink, and then passes the exception on to the previous
 * handler. A null previous handler is replaced at construction by one that does nothing, so the
 * final call needs no null check.
 */
package app.core;

import java.util.Date;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.Log2;

public class CrashReportHandler implements Thread.UncaughtExceptionHandler {

    public static final Thread.UncaughtExceptionHandler noOpHandler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
        }
    };
    public final Thread.UncaughtExceptionHandler defaultHandler;
    public final CrashHandlerInstaller reportStore;

    public CrashReportHandler(CrashHandlerInstaller reportFileStore, Thread.UncaughtExceptionHandler defaultHandler) {

        this.reportStore = reportFileStore;
        this.defaultHandler = defaultHandler == null ? noOpHandler : defaultHandler;
    }

    // Override the uncaught exception handler
    @Override
    public void uncaughtException(Thread t, Throwable e) {

        Log2.requireNonNull(e, "throwable == null");

        UUID messageId = UUID.randomUUID();

        String message = null;
        try {
            ThrowableWrapper wrapper = new ThrowableWrapper(e);

            JSONObject json = new JSONObject();
            json.put("id", messageId.toString());

            // The title is the second line of the wrapped text when it has more than one line; a
            // one-line text gets the fixed "Crash Report" title.
            String[] lines = wrapper.toString().split("\n");
            if (lines.length > 1)
                json.put("title", lines[1]);
            else
                json.put("title", "Crash Report");

            json.put("message", wrapper.toString());

            json.put("date", new Date().getTime());

            message = json.toString();
        } catch (JSONException er) {
            // If building the JSON fails, null is still written and the sink is still rotated
            // before the exception is passed on.
            message = null;
        }

        reportStore.logSink.write(message);

        reportStore.logSink.rotate();

        // The previous handler runs only after the report has been written and rotated.
        defaultHandler.uncaughtException(t, e);
    }
}

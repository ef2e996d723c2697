/*
 * Renders a throwable's full stack trace as text, cut down by LogSizeLimiter when it is over that
 * limit, and wraps the result in lines of triple backticks.
 */
package app.core;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Wrapper that turns a Throwable into text
 */
public class ThrowableWrapper {
    public final Throwable throwable;

    public ThrowableWrapper(Throwable throwable) {
        this.throwable = throwable;
    }

    @Override
    public String toString() {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        throwable.printStackTrace(pw);

        String stackTrace = sw.toString();
        // truncate() when over the size limit
        if (LogSizeLimiter.exceedsLimit(stackTrace)) {
            stackTrace = LogSizeLimiter.truncate(stackTrace);
        }
        return "``` \n " + stackTrace + " \n ```";
    }
}

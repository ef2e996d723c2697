/*
 * Checks whether the reader's logcat job has stopped. If it has, it logs a warning through the
 * reader's logger, submits the logcat task again and stores the new future on the reader.
 */
package app.core;

import java.util.concurrent.Future;

public class LogcatWatchdog implements Runnable {

    public final LogcatReader owner;
    public final LogcatProcess logcatTask;

    public LogcatWatchdog(LogcatReader owner, LogcatProcess logcatTask) {
        this.owner = owner;
        this.logcatTask = logcatTask;
    }

    @Override
    public void run() {
        final Future<?> future = owner.future;
        // owner.future must already be set before run() is called.
        if(future.isDone() || future.isCancelled()) {
            final String msg = "Logcat process has exited prematurely, restarting it in 5 minutes" +
                               " to continue delivering the logs. During this time logs will not be collected.";
            owner.logger.log(0, "logcat", "Logcat", Constants.LogLevel.W, "Bugfender-SDK", msg);

            // restart the logcat process
            owner.future = owner.executor.submit(logcatTask);
        }
    }
}

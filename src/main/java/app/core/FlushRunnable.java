/*
 * Submits tasks buffered while reporting was off, then queues the rotate and report tasks and a
 * trim.
 */
package app.core;

// Flush task (run asynchronously)
public class FlushRunnable implements Runnable {
    public final ReportManager reporter;

    public FlushRunnable(ReportManager reporter) {
        this.reporter = reporter;
    }

    @Override
    public void run() {
        if (reporter.pendingTasks.size() > 0) {
            reporter.drainPending();
        }
        reporter.enqueueStartupTasks();
        reporter.submitTrim();
    }
}

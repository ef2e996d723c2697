package app.core;

import java.util.Timer;

/**
 * Runs and schedules the upload TimerTask
 * and, as a RetryingTask, handles its failures
 */
public class TimerTaskHandler extends UploadTasks.RetryingTask {

  public final ReportManager reporter;
  public final UiState config;

  public TimerTaskHandler(ReportManager reporter, UiState config) {
    this.reporter = reporter;
    this.config = config;
  }

  /**
   * Cancels any running timer first so that only one repeating schedule exists at a time.
   */
  @Override
  public void scheduleNext(long delay) {
    // cancel the existing timer, if any
    UploadTasks holder = reporter.timerHolder;
    Timer timer = holder.timer;
    if (timer != null) {
      timer.cancel();
      holder.timer = null;
    }

    // schedule a new timer
    UploadTasks.DelegatingTask task = new UploadTasks.DelegatingTask(this);
    (reporter.timerHolder.timer = new Timer()).schedule(task, delay, delay);
  }

  public final void handleError(Result<?> result) throws ApiException {
    Throwable error = result.error;

    // A LogException resets the reporter's config to EMPTY and returns normally; only an
    // UploadException is rethrown as ApiException.
    if (error instanceof LogException) {
      // a LogException replaces the config
      reporter.config = UiState.EMPTY;
    } else if (error instanceof UploadException) {
      throw new ApiException();
    }
  }
}

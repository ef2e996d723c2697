package app.core;

import java.util.Timer;

/**
 * TimerTask 실행을 관리하고 예약하는 클래스
 * RetryingTask를 상속받아 실패 처리 로직을 포함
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
    // 기존 타이머가 있으면 취소
    UploadTasks holder = reporter.timerHolder;
    Timer timer = holder.timer;
    if (timer != null) {
      timer.cancel();
      holder.timer = null;
    }

    // 새 타이머 예약
    UploadTasks.DelegatingTask task = new UploadTasks.DelegatingTask(this);
    (reporter.timerHolder.timer = new Timer()).schedule(task, delay, delay);
  }

  public final void handleError(Result<?> result) throws ApiException {
    Throwable error = result.error;

    // A LogException resets the reporter's config to EMPTY and returns normally; only an
    // UploadException is rethrown as ApiException.
    if (error instanceof LogException) {
      // LogException 발생 시 설정 교체
      reporter.config = UiState.EMPTY;
    } else if (error instanceof UploadException) {
      throw new ApiException();
    }
  }
}

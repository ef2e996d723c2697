package app.core;

import app.common.Log2;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Delayed upload logic and retries
 */

public class UploadTasks {

    /**
     * Base for timer tasks: any exception thrown by execute() is passed to onError() instead of
     * escaping run(), which would otherwise cancel the Timer thread.
     */
    public static abstract class BaseTask extends TimerTask {
        public abstract void execute() throws ApiException, InterruptedException, ExecutionException;
        public abstract void onError(Exception e);

        @Override
        public void run() {
            try {
                execute();
            } catch (Exception exception) {
                onError(exception);
            }
        }
    }

    /**
     * Forwards both execute() and onError() to another task, so the same work can be scheduled
     * again on a fresh TimerTask instance, since a TimerTask cannot be scheduled twice.
     */
    public static class DelegatingTask extends BaseTask {
        public final BaseTask delegate;

        public DelegatingTask(BaseTask delegate) {
            this.delegate = delegate;
        }

        @Override
        public void execute() throws ApiException, InterruptedException, ExecutionException {
            delegate.execute();
        }

        @Override
        public void onError(Exception e) {
            delegate.onError(e);
        }
    }

    public static abstract class RetryingTask extends BaseTask {

        public final Random random = new Random();
        public final long baseDelay = DEFAULT_TIMEOUT_MS;
        public int retryCount = 0;

        @Override
        public void execute() throws ApiException, InterruptedException, ExecutionException {
            // Assumes every concrete RetryingTask is a TimerTaskHandler; any other subclass fails
            // here with ClassCastException, which onError() only logs.
            TimerTaskHandler job = (TimerTaskHandler) this;
            ReportManager r = job.reporter;

            // Message and log upload run only while the reporter's config has logging on; each get()
            // blocks until the previous step finishes, so the steps stay in order.
            boolean loggerEnabled = r.config != null && r.config.loggerEnabled;
            boolean online = r.deviceInfo.isOnline();

            if(online && loggerEnabled) {
                // message upload
                ConfigTask configTask = new ConfigTask(r.storage, r.loader);
                Future<Result> configTaskFuture = r.uploadExecutor.submit(configTask);
                job.handleError(configTaskFuture.get());

                // log upload
                SessionUploadTask sessionTask = new SessionUploadTask(r.storage, r.loader, r.appKey, r.appInfo, r.config);
                LogUploadTask logTask = new LogUploadTask(r.loader, r.storage, r.appKey, sessionTask);
                Future<Result> logTaskFuture = r.uploadExecutor.submit(logTask);
                job.handleError(logTaskFuture.get());
            }

            // Re-evaluated against the job's own config, so the steps below can run even when the
            // reporter has no config yet.
            loggerEnabled = job.config != null && job.config.loggerEnabled;
            if(online
                    && (r.config != null || loggerEnabled)) {
                // crash upload
                DeviceUploadTask deviceUploadTask = new DeviceUploadTask(r.storage, r.loader, r.appKey);
                Future<Result> deviceTaskFuture = r.uploadExecutor.submit(deviceUploadTask);
                job.handleError(deviceTaskFuture.get());

                // config update
                Result uploadResult;
                // The reporter's config wins over the job's; config update is skipped only when
                // both are null.
                UiState configToSubmit = r.config != null ? r.config : job.config;
                if (configToSubmit != null) {
                    Future<Result<Integer>> configUpdateFuture = r.submitConfigUpdate(configToSubmit);

                    uploadResult = configUpdateFuture.get();
                    job.handleError(uploadResult);
                }

                // device info
                DeviceInfoUploadTask deviceInfoTask = new DeviceInfoUploadTask(r.loader, r.prefs, r.collectDeviceInfo());
                Future<Result> deviceInfoTaskFuture = r.uploadExecutor.submit(deviceInfoTask);
                job.handleError(deviceInfoTaskFuture.get());
            }

            // After a successful pass following retries, the backoff is reset and the regular
            // cadence of DEFAULT_TIMEOUT_MS resumes.
            if(retryCount > 0) {
                this.retryCount = 0;
                scheduleNext(DEFAULT_TIMEOUT_MS);
            }
        }

        public abstract void scheduleNext(long timeout);

        @Override
        public void onError(Exception e) {
            // Only API failures are retried; any other exception is logged and no further run is
            // scheduled.
            if (e instanceof ApiException) {
                // retry with an exponential delay plus a random part
                retryCount++;
                // Exponent capped at 15; baseDelay / 1000 is 12 s, so retry 3 gives 96 s.
                long minUploadDelay = baseDelay / 1000
                        * (long) Math.pow(2d, Math.min(retryCount, 15)); // s
                long maxUploadDelay = 5 * 60 * 60; // s = 5 h
                // Jitter is uniform in [0, min(minUploadDelay, 5 h)) seconds, so it never exceeds
                // 5 h.
                double randomDelay = random.nextDouble() * Math.min(minUploadDelay, maxUploadDelay); // s
                // Example: retry 15 gives 12 * 32768 = 393216 s, capped to 43200 s (12 h) plus the
                // jitter.
                long uploadDelay = (long) Math.min(minUploadDelay + randomDelay, randomDelay + 12 * 60 * 60); // s, at most 12 h plus the random part
                scheduleNext(uploadDelay * 1000); // ms
            } else {
                Log2.logException(e);
            }
        }
    }

    /**
     * 12 seconds, i.e. 12000 ms; also the base of the retry backoff.
     */
    public static final long DEFAULT_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(12);

    public Timer timer;

}

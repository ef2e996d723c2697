package app.core;

import java.util.concurrent.Callable;

/**
 * Sends the stored logs with their session and deletes the files that went
 */
public class LogUploadTask implements Callable<Result> {
    public final ConfigLoader loader;
    public final DefaultConfigListener storage;
    public final String appKey;
    public final SessionUploadTask sessionTask;

    public LogUploadTask(ConfigLoader loader, ConfigListener storage, String appKey, SessionUploadTask sessionTask) {
        this.loader = loader;
        this.storage = (DefaultConfigListener) storage;
        this.appKey = appKey;
        this.sessionTask = sessionTask;
    }

    @Override
    public Result call() {
        // run here, not submitted: the upload executor has one thread, which runs this task
        Result<SessionInfo> session = sessionTask.call();
        // A failed session upload returns here, so logs never go without their session and their
        // files stay.
        if (session.error != null) {
            return session;
        }
        LogBatch<Constants> batch = storage.store.loadRotated(0);
        // A null body from toJson ends in sendBatch's UploadException and keeps the files.
        return loader.sendBatch(storage.store, batch, "logs", appKey, FileUtils.toJson(batch.entries, session.value));
    }
}

package app.core;

import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.Log2;

/**
 * Registers the stored session with the backend once, keeping the id it answers; the value is
 * the session.
 */
public class SessionUploadTask implements Callable<Result<SessionInfo>> {
    public final DefaultConfigListener storage;
    public final ConfigLoader loader;
    public final String appKey;

    /**
     * The app information and the config are not needed and are not stored.
     */
    public SessionUploadTask(ConfigListener storage, ConfigLoader loader, String appKey, AppInfoSource appInfo,
                             UiState config) {
        this.storage = (DefaultConfigListener) storage;
        this.loader = loader;
        this.appKey = appKey;
    }

    /**
     * Returns an error result without calling the backend when no session can be loaded from the
     * session file.
     */
    @Override
    public Result<SessionInfo> call() {
        SessionInfo session = (SessionInfo) new FileEntryReader2(new SessionConverter()).load(storage.sessionFile);
        if (session == null) {
            return new Result<>(null, new UploadException("No session is stored"));
        }
        try {
            // An id of 0 means the backend has not registered this session yet. The id it answers
            // is saved, so later calls skip the post.
            if (session.id == 0) {
                String answer = loader.post("sessions", appKey, Log2.serializeSession(session, Boolean.FALSE));
                session.id = new JSONObject(answer).getLong("id");
                storage.save(session);
            }
            return new Result<>(session, null);
        } catch (ProcessingException | JSONException e) {
            return new Result<>(null, e);
        }
    }
}

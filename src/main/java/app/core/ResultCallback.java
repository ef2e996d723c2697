package app.core;

/**
 * Callback for task results
 */
public interface ResultCallback<T> {

    /**
     * Called when the task completes; the result may be any value the task produced.
     */
    void onSuccess(T result);

    void onFailure(Throwable throwable);
}

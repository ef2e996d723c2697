package app.core;

/**
 * Outcome of a task: a value, or the error that stopped it.
 */
public class Result<T> {
    public final T value;
    public final Throwable error;

    /**
     * Tasks here set at most one of the two. Both null means success with no value.
     */
    public Result(T value, Throwable error) {
        this.value = value;
        this.error = error;
    }
}

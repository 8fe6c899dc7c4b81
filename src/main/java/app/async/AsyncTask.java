package app.async;

/**
 * Implement this interface to perform some lengthy operation
 * asynchronously.
 */
public interface AsyncTask<T> {

    /**
     * Runs on a pool thread. A thrown exception is stored in the Future and does not reach the
     * caller.
     */
    public T call() throws Exception;
}

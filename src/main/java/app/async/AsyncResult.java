package app.async;

import java.util.concurrent.Future;

/**
 * Holds the {@link Future} of a task submitted to an {@link AsyncExecutor}.
 */
public class AsyncResult<T> {

    private final Future<T> future;

    /**
     * Package-private, so results are created only inside app.async, as by AsyncExecutor.submit.
     */
    AsyncResult (Future<T> future) {
        this.future = future;
    }
}

/*
 * Runs AsyncTask jobs on a fixed-size pool whose threads all share one name and are daemons, and
 * returns each submitted job wrapped in an AsyncResult around its Future. Tasks may be submitted
 * until dispose, which stops intake and blocks until queued work finishes.
 */
package app.async;

import com.badlogic.gdx.utils.GdxRuntimeException;

import utils.TaskRunner;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Executes {@link AsyncTask} instances in a thread pool of daemon threads.
 */
public class AsyncExecutor implements TaskRunner {

    private final ExecutorService executor;

    public AsyncExecutor (int maxConcurrent, final String threadName) {
        executor = Executors.newFixedThreadPool(maxConcurrent, new ThreadFactory() {
            @Override
            public Thread newThread (Runnable r) {
                Thread thread = new Thread(r, threadName);
                // Daemon threads do not keep the JVM alive if dispose is never called.
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public <T> AsyncResult<T> submit (final AsyncTask<T> task) {
        // Checked up front so a disposed executor fails with a framework exception instead of the
        // pool's own rejection.
        if (executor.isShutdown()) throw new GdxRuntimeException("Cannot run tasks on an executor that has been shutdown (disposed)");
        return new AsyncResult<T>(executor.submit(new Callable<T>() {
            @Override
            public T call () throws Exception {
                return task.call();
            }
        }));
    }

    @Override
    public void dispose () {
        executor.shutdown();
        try {
            executor.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new GdxRuntimeException("Couldn't shutdown loading thread", e);
        }
    }
}

/*
 * Runs enqueued work as one Task chain on the given executor service. Each runnable or callable
 * starts only after the previous task has completed, whether that task succeeded or failed.
 * lastTask holds the tail of the chain and is read and replaced only under lock. execute skips the
 * chain and hands the command straight to the executor.
 */
package tasks;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public class SequentialExecutor implements Executor {

  /**
   * Ignores the previous task, so a failure earlier in the chain does not stop this command from
   * running. Once the command returns, the chain goes on with a completed null result.
   */
  private static Task runAndReturn(Runnable r, Task t) throws Exception {
    r.run();
    return Tasks.forResult(null);
  }

  /**
   * The callable's own task becomes the chain's continuation, so later work waits for that task as
   * well.
   */
  private static Task callAndReturn(Callable c, Task t) throws Exception {
    return (Task) c.call();
  }

  private final Object lock = new Object();
  private final ExecutorService executor;
  /**
   * Starts out as an already completed task, so the first enqueued item starts right away.
   */
  private Task<?> lastTask = Tasks.forResult(null);

  SequentialExecutor(ExecutorService executor) {
    this.executor = executor;
  }

  public ExecutorService getExecutor() {
    return executor;
  }

  @Override
  public void execute(Runnable command) {
    executor.execute(command);
  }

  public Task<Void> enqueue(final Runnable command) {
    synchronized (lock) {
      // Replacing the tail under the lock keeps concurrent enqueue calls in one strict order.
      this.lastTask = lastTask.continueWithTask(executor, t -> runAndReturn(command, t));
      return (Task<Void>) lastTask;
    }
  }

  public <T> Task<T> enqueueCallable(final Callable<Task<T>> callable) {
    synchronized (lock) {
      this.lastTask = lastTask.continueWithTask(executor, t -> callAndReturn(callable, t));
      return (Task<T>) lastTask;
    }
  }
}

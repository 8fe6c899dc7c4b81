/*
 * Runnable that, when run, calls execute on the delegate of the TaskOwner it wraps.
 */
package app.util;

public final class DelegatingRunnable implements Runnable {
   public final TaskOwner owner;

   public DelegatingRunnable(TaskOwner owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      this.owner.delegate.execute();
   }
}

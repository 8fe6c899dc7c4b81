/*
 * Runs queued actions one at a time from a single shared instance. Each update call takes the next
 * action from the queue only when none is in progress, then calls act(dt) on it every frame until
 * act returns true. A finished action that is also a Runnable is passed to e0.i.a.p, and the slot
 * is cleared for the next one.
 */
package audio;

import actions.QueuedAction;
import i1.e_2;

public class ActionRunner {

    private static ActionRunner pendingAction;

    public static ActionRunner getInstance() {
        if (pendingAction == null) {
            pendingAction = new ActionRunner();
        }
        return pendingAction;
    }

    private e_2<QueuedAction> queue = new e_2<QueuedAction>(10);
    private QueuedAction currentAction = null;

    public void enqueue(QueuedAction action) {
        queue.c(action);
    }

    public void update(float dt) {
        // When no action is in progress, the next one is taken from the queue; if that yields
        // null, this frame does nothing.
        if (currentAction == null) currentAction = queue.b();

        if (currentAction != null && currentAction.act(dt)) {
            // Only actions that also implement Runnable get this extra hand-off; other finished
            // actions are just dropped.
            if (currentAction instanceof Runnable) {
                final Runnable action = (Runnable) currentAction;
                e0.i.a.p(action);
            }
            // Clearing the slot lets the next update take a new action, so at most one action
            // advances per frame.
            currentAction = null;
        }

    }
}

/*
 * Runs queued tasks one at a time from the game loop and blocks input while a task is active.
 * RunOnLoadResources is the task used to delay a callback until ResManager has finished loading
 * everything queued.
 */
package com.zalvotro.doors.seasons.engine.managers;

import com.badlogic.gdx.utils.AtomicQueue;
import com.zalvotro.doors.seasons.engine.Game;

public class TaskManager {

    public interface ITask {
        boolean update(float timeDelta); //return True if the task is over
    }

    public static class RunOnLoadResources implements ITask {
        /**
         * Compared by exact equality with AssetManager's progress, which reports 1 once nothing is
         * left to load.
         */
        private float FULLY_LOADED = 1f;

        private Runnable runnable;

        public RunOnLoadResources(Runnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public boolean update(float timeDelta) {
            boolean isFullyLoaded;
            if (ResManager.instance().getLoadingProgress() == FULLY_LOADED) {
                runnable.run();
                isFullyLoaded = true;
            } else {
                isFullyLoaded = false;
            }
            return isFullyLoaded;
        }
    }

    private static TaskManager instance;

    /**
     * Fixed capacity of 100 tasks.
     */
    private AtomicQueue<ITask> queue = new AtomicQueue<ITask>(100);
    private ITask currentTask = null;

    private TaskManager() {
    }

    public static TaskManager getInstance() {
        if (instance == null) {
            instance = new TaskManager();
        }
        return instance;
    }

    public void addCommand(ITask task) {
        queue.put(task);
    }

    /**
     * A task is taken only when none is running, so tasks run in queue order, each updated every
     * frame until it returns true. Input is reset on every frame while a task runs and restored
     * once it finishes.
     */
    public void update(float timeDelta) {
        if (currentTask == null) {
            currentTask = queue.poll();
        }
        if (currentTask != null) {
            if (Game.instance().getScreen().getInputProcessor() != null) {
                Game.instance().getScreen().resetInputProcessor();
            }

            boolean isTaskFullyExecuted = currentTask.update(timeDelta);
            if (isTaskFullyExecuted) {
                currentTask = null;
                Game.instance().getScreen().setDefaultInputProcessor();
            }
        }
    }

}

/*
 * Runs named one-shot tasks on the main thread after a delay in seconds, keeping at most one
 * pending task per name. The map tracks pending runnables so a task can be cancelled by name, and
 * each task removes its own entry before it runs.
 */
package com.lordarex.sdk.task;

import android.os.*;

import java.util.*;

public class TaskManager {

    private static TaskManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Runnable> tasks = new HashMap<>();

    public static TaskManager getInstance() {
        if (instance == null) {
            instance = new TaskManager();
        }
        return instance;
    }

    public void addTask(String name, int seconds, TaskCallback callback) {
        // Any pending task with the same name is cancelled first, so only the newest one for a
        // name runs.
        cancelTask(name);
        Runnable task = () -> {
            tasks.remove(name);
            callback.run();
        };
        tasks.put(name, task);
        // The 1000L makes the product a long, so 3 seconds becomes 3000 ms with no int overflow on
        // large delays.
        handler.postDelayed(task, seconds * 1000L);
        callback.onAdded(new TaskInfo(name, seconds));
    }

    public void cancelTask(String name) {
        handler.removeCallbacks(tasks.remove(name));
    }

    public void cancelAll() {
        handler.removeCallbacksAndMessages(null);
        tasks.clear();
    }

    public interface TaskCallback {

        void run();

        void onAdded(TaskInfo task);
    }

    public static class TaskInfo {

        public final String name;
        public final int seconds;

        public TaskInfo(String name, int seconds) {
            this.name = name;
            this.seconds = seconds;
        }
    }
}

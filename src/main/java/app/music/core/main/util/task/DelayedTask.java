package app.music.core.main.util.task;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task on the main thread after a delay.
 */
public class DelayedTask {

    private final Runnable task;

    public DelayedTask(Runnable task) {
        this.task = task;
    }

    public void execute(long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
    }
}

/*
 * Repeats work on the main thread. start posts a self-rescheduling tick that calls execute one
 * minute later and every minute after; execute calls onTimeUp by default. stop cancels the tick.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;

import com.prisavan.activities.BaseActivity;

/**
 * A task bound to a screen that, once started, runs execute every minute on the main thread
 * until stopped.
 */
public abstract class ActivityTask {

    private static final long INTERVAL = 60 * 1000;

    protected BaseActivity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            execute();
            handler.postDelayed(this, INTERVAL);
        }
    };

    public ActivityTask(BaseActivity activity) {
        this.activity = activity;
    }

    public void start() {
        // Guards against a second start posting a second chain of ticks.
        if (running) return;
        running = true;
        onStart();
        // The first tick runs a full INTERVAL after start, not immediately.
        handler.postDelayed(tick, INTERVAL);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
        // onStop runs even when the task was not running.
        onStop();
    }

    public void resume() {
        start();
    }

    public void pause() {
        stop();
    }

    public void onStart() {
    }

    public void onStop() {
    }

    protected void execute() {
        onTimeUp();
    }

    protected void onTimeUp() {
    }
}

package com.valvonex.sdk.task;

import android.os.Handler;
import android.os.Looper;

import com.valvonex.sdk.util.Vlog;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A simple class to wrap a Callable that runs on the UI thread and listen for a result.
 *
 * @param <T> data type to return on completion.
 */
public abstract class UiTask<T> {

    private static final String LOG_TAG = "UiTask";

    /**
     * Define listener interface.
     */
    private interface EventListener{
    }

    // The listener for task lifecycle events
    private static EventListener eventListener = null;

    /**
     * Listener registration hook.  Currently has no effect.
     *
     * @param pEventListener listener to receive callbacks
     */
    public static void setListener(EventListener pEventListener) {
    }

    /**
     * A FutureTask runs its body at most once. Later posts or run calls do nothing, and get
     * returns the stored result.
     */
    private FutureTask<T> futureTask;
    private String name;

    /**
     * Constructor for the UiTask.
     *
     * @param pName friendly name of the task for logging purposes
     */
    public UiTask(String pName) {
        this.name = pName;
        // async and await share this single FutureTask, so use each UiTask instance for one
        // execution only.
        this.futureTask = new FutureTask<T>(new Callable<T>() {
            @Override
            public T call() throws Exception {
                // Record the start time
                long startTime = System.currentTimeMillis();

                // Run the override method that contains the actual work of this task
                T result = run();

                return result;
            }

        });
    }

    /**
     * Post the task to run on the UI thread.
     */
    public void async() {
        // Post the futuretask to a handler for the main looper
        Handler handler = new Handler(Looper.getMainLooper());
        // Returns without waiting; the result can only be read through await.
        handler.post(futureTask);
    }

    /**
     * Post the task to run on the UI thread with a delay.
     *
     * @param delay amount of time to delay in ms.
     */
    public void async(long delay) {
        // Post the futuretask to a handler for the main looper
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(futureTask, delay);
    }

    /**
     * Block the current thread while waiting for the result
     *
     * @param timeout to wait
     * @param errorMsg value returned on timeout or failure
     * @return the result of this task
     */
    public T await(long timeout, T errorMsg) {

        // Blocks for at most timeout ms. On timeout, on an exception thrown by run, or on
        // interruption it returns errorMsg, so exceptions from run never reach the caller.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // We are already running on the ui thread.  Run on the calling thread by calling the run method so we
            // don't post to ourselves because that could get queued and run asynchronously and we would timeout
            futureTask.run();

        } else {
            // We are not on the UI thread.  Post the task to run on the ui thread
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(futureTask);
        }

        try {
            // This will block the current thread until futureTask completes or times out
            return futureTask.get(timeout, TimeUnit.MILLISECONDS);

        } catch (TimeoutException e) {
            Vlog.w(LOG_TAG, "Timed out running '" + this.name + "' task on UI thread after " + timeout + "ms");
            // The posted task is not removed, so it may still run later on the UI thread; its
            // result is then discarded.
            return errorMsg;

        } catch (Exception e) {
            // Covers ExecutionException wrapping an exception from run, and InterruptedException
            // while waiting.
            Vlog.w(LOG_TAG, "Exception running '" + this.name + "' task on UI thread: " + e.toString());
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            return errorMsg;
        }
    }

    /**
     * Should be overridden by subclasses to contain the actual work code.
     *
     * @return the result of the task
     */
    protected abstract T run();

}

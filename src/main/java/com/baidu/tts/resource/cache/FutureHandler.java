/*
 * Runs a FutureTask on a new thread of its own and waits for its result for at most
 * TimeoutConfig.DEFAULT milliseconds.
 */
package com.baidu.tts.resource.cache;

import com.baidu.tts.log.core.Logger;
import com.baidu.tts.config.TimeoutConfig;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class FutureHandler<T> {

    public FutureHandler(FutureTask<T> task) {
        this.task = task;
    }

    private FutureTask<T> task;

    public void start() {
        // Each call starts another thread, but a FutureTask runs its body at most once.
        new Thread(task).start();
    }

    public boolean cancel() {
        // Passing true interrupts the task's thread if the task is already running.
        return this.task.cancel(true);
    }

    /**
     * Returns null when the wait times out, when the waiting thread is interrupted, or when the
     * task throws. Each of these is only logged, so a null here can't be told apart from a task
     * that returned null.
     */
    public T getResult() {
        T result = null;

        try {
            Logger.debug("BasicHandler", "before get");
            result = this.task.get(TimeoutConfig.DEFAULT.getMillis(), TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Logger.debug("BasicHandler", e.toString());
        } catch (ExecutionException e) {
            Logger.debug("BasicHandler", e.getCause().toString());
        } catch (TimeoutException e) {
            Logger.debug("BasicHandler", e.toString());
        }
        return result;
    }
}

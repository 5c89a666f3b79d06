/*
 * Bridges an ExportTask's callback to a TaskObserver across two executors: the task runs on one
 * and the observer is called on the other. Both executors are public fields and must be set before
 * execute is called.
 */
package app.async;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import app.tasks.ExportCallback;
import app.tasks.ExportTask;

/**
 * Runs a task on {@link #executor} and hands its first result or failure (a throw from the task counts as one) to the
 * observer on {@link #callbackExecutor}; later signals are dropped.
 */
public final class BackgroundTask
{
    public final ExportTask task;
    public Executor executor;
    public Executor callbackExecutor;

    public BackgroundTask(ExportTask task)
    {
        this.task = task;
    }

    public void execute(TaskObserver observer)
    {
        // A new flag is made for each execute call. Its compare-and-set lets only the first of
        // onSuccess, onError or a caught throw through, even when they race from different
        // threads.
        AtomicBoolean done = new AtomicBoolean();
        ExportCallback callback = new ExportCallback()
        {
            @Override
            public void onSuccess(Object result)
            {
                if (done.compareAndSet(false, true)) {
                    callbackExecutor.execute(() -> observer.onResult(result));
                }
            }

            @Override
            public void onError(Throwable error)
            {
                if (done.compareAndSet(false, true)) {
                    callbackExecutor.execute(() -> observer.onError(error));
                }
            }
        };
        executor.execute(() -> {
            try {
                task.execute(callback);
            } catch (Throwable error) {
                callback.onError(error);
            }
        });
    }
}

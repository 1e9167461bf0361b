/*
 * Base for work posted to the client's handler: run calls execute and routes any Exception to
 * handleException, which fails the optional TaskCompletionSource or else drops the error.
 */
package integrity.service;

import androidx.annotation.Nullable;

import com.google.android.gms.tasks.TaskCompletionSource;

public abstract class TaskRunnable implements Runnable {

    @Nullable
    private final TaskCompletionSource taskCompletionSource;

    public TaskRunnable() {
        taskCompletionSource = null;
    }

    public TaskRunnable(@Nullable TaskCompletionSource taskCompletionSource) {
        this.taskCompletionSource = taskCompletionSource;
    }

    /**
     * Not final, so subclasses may report errors differently; an already completed source stays
     * unchanged.
     */
    public void handleException(Exception e) {
        if (taskCompletionSource != null) {
            taskCompletionSource.trySetException(e);
        }
    }

    @Nullable
    public final TaskCompletionSource getTaskCompletionSource() {
        return taskCompletionSource;
    }
    
    @Override
    public final void run() {
        try {
            execute();
        } catch (Exception e) {
            handleException(e);
        }
    }

    public abstract void execute();
}

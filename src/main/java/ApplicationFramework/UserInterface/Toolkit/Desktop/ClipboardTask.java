package ApplicationFramework.UserInterface.Toolkit.Desktop;

import java.util.Objects;

/**
 * A clipboard transfer queued on a {@link ClipboardExecutor}.
 *
 * <p>{@link #run()} runs {@link #execute}. A throwable escaping it is reported to the window manager and then handed to {@link #fail};
 * either way the executor's next pending task is started afterwards.</p>
 */
abstract class ClipboardTask implements Runnable {

    final Window2 request;

    final ClipboardExecutor owner;

    ClipboardTask(ClipboardExecutor owner, Window2 request) {
        this.owner = Objects.requireNonNull(owner);
        this.request = request;
    }

    /**
     * Called under the executor's lock when the task is queued.
     */
    void onQueued() {}

    /**
     * Completes the task's future exceptionally.
     *
     * @param failure the error that aborted the task
     */
    abstract void fail(Throwable failure);

    /**
     * Runs the task's clipboard work.
     */
    abstract void execute();

    @Override
    public final void run() {
        try {
            // Every throwable, Errors included, is reported and then failed; onTaskFinished runs
            // in all cases, so a failing task does not leave the queue busy.
            execute();
        } catch (Throwable failure) {
            owner.manager.reportClipboardError(request, failure);
            fail(failure);
        } finally {
            owner.onTaskFinished();
        }
    }
}

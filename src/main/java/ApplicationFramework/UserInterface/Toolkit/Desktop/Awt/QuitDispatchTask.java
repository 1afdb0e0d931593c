/*
 * Queued by QuitRouter.handleQuit; when run, it asks the router to notify the listener, which
 * happens only if the captured generation is still active.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

/**
 * A scheduled notification for a native quit request.
 */
final class QuitDispatchTask implements Runnable {

    private final QuitRouter owner;
    private final long generation;

    QuitDispatchTask(final QuitRouter owner, final long generation) {
        this.owner = owner;
        this.generation = generation;
    }

    @Override
    public void run() {
        this.owner.dispatchQuit(this.generation);
    }

}

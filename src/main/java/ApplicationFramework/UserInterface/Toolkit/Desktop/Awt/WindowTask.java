package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

/** Operation queued for the AppKit window's main-thread execution. */
abstract class WindowTask {
    /**
     * Runs on the main thread while start() drains the queue of the adapter passed in.
     */
    abstract void execute(AppKitWindow target);
}

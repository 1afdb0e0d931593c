package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

/** Removes the adapter's overlay view. */
final class RemoveOverlayTask extends WindowTask {
    @Override
    void execute(AppKitWindow target) {
        // Leaves the target and the window binding in place; close() queues this.
        target.removeOverlayView();
    }
}

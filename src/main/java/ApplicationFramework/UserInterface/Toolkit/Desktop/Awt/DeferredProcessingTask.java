/*
 * A Runnable that asks the host to process its deferred work when it runs.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

final class DeferredProcessingTask implements Runnable {
    private final ComponentHost host;

    DeferredProcessingTask(ComponentHost host) {
        this.host = host;
    }

    @Override
    public void run() {
        this.host.processDeferred();
    }
}

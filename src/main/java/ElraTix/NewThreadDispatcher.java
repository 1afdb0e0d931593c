/*
 * Runs each piece of work on a fresh, named, non-daemon thread that is started immediately.
 */
package ElraTix;

final class NewThreadDispatcher implements ThreadDispatcher {
    @Override
    public void dispatch(Runnable work) {
        Thread thread = new Thread(work, "program-updater-host-dispatcher");
        thread.setDaemon(false);
        thread.start();
    }
}

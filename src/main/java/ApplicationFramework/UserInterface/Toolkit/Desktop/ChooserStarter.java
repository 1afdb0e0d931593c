/*
 * Runnable that calls start on its chooser, so that open can post the start to the UI scheduler.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

final class ChooserStarter implements Runnable {
    private final ModalPathChooser chooser;

    ChooserStarter(final ModalPathChooser chooser) {
        this.chooser = chooser;
    }

    @Override
    public void run() {
        chooser.start();
    }
}

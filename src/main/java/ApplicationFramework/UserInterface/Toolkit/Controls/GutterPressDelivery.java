package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * Delivers one gutter press of a code editor to its change listener.
 */
final class GutterPressDelivery implements Runnable {

    private final ChangeListener handler;
    private final EditorChange change;

    GutterPressDelivery(ChangeListener handler, EditorChange change) {
        this.handler = handler;
        this.change = change;
    }

    @Override
    public void run() {
        handler.onChange(change);
    }
}

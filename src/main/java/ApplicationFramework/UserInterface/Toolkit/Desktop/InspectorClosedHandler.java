package ApplicationFramework.UserInterface.Toolkit.Desktop;

/** Closes the interface inspector once its window has closed. */
final class InspectorClosedHandler implements EventHandler {
    private final InterfaceInspector inspector;

    InspectorClosedHandler(InterfaceInspector inspector) {
        this.inspector = inspector;
    }

    @Override
    public void handle(Window2 window, WindowResultEvent event) {
        inspector.close();
    }
}

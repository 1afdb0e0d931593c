package ApplicationFramework.UserInterface.Toolkit.Desktop;

import java.util.function.BiConsumer;

/** Subscribes the interface inspector to its window once the inspector window has opened, or ends it. */
final class InspectorOpenedHandler implements BiConsumer<Window2, Throwable> {
    private final InterfaceInspector inspector;

    InspectorOpenedHandler(InterfaceInspector inspector) {
        this.inspector = inspector;
    }

    @Override
    public void accept(Window2 window, Throwable failure) {
        inspector.subscribe(failure);
    }
}

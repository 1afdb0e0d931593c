package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Desktop.WindowFileDropTarget;

/** Tells the application's event target that the preferences are asked for. */
final class AwtPreferencesHandler implements Runnable {
    private final WindowFileDropTarget events;

    AwtPreferencesHandler(final WindowFileDropTarget events) {
        this.events = java.util.Objects.requireNonNull(events, "events");
    }

    @Override
    public void run() {
        this.events.onDragExit();
    }
}

package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Desktop.WindowFileDropTarget;

/** Tells the application's event target that the about box is asked for. */
final class AwtAboutHandler implements Runnable {
    private final WindowFileDropTarget events;

    AwtAboutHandler(final WindowFileDropTarget events) {
        this.events = java.util.Objects.requireNonNull(events, "events");
    }

    @Override
    public void run() {
        this.events.onDragEnter();
    }
}

package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

/** Host task that tells a range slider's listener about one change of its thumbs. */
final class PositionChangeAction implements Runnable {
    private final PositionListener listener;
    private final PositionEvent event;

    PositionChangeAction(PositionListener listener, PositionEvent event) {
        this.listener = Objects.requireNonNull(listener, "listener");
        this.event = Objects.requireNonNull(event, "event");
    }

    @Override
    public void run() {
        listener.onPosition(event);
    }
}

package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

/**
 * Reports focus leaving the window content to the input handler: moving backward past the first
 * control collapses, moving forward past the last expands.
 */
final class FocusBoundaryRunnable implements Runnable {
    private final SectionToggleListener listener;
    private final boolean backward;

    FocusBoundaryRunnable(SectionToggleListener listener, boolean backward) {
        this.listener = Objects.requireNonNull(listener, "listener");
        this.backward = backward;
    }

    @Override
    public void run() {
        if (backward) {
            listener.onCollapse();
        } else {
            listener.onExpand();
        }
    }
}

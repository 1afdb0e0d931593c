package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.List;
import java.util.Objects;

/**
 * Drops a keyboard move's queued tab order, and every older one, once its handler has run.
 */
final class MoveSettledTask implements Runnable {
    private final TabStrip strip;
    private final List<TabStripItem> pendingOrder;

    MoveSettledTask(TabStrip strip, List<TabStripItem> pendingOrder) {
        this.strip = Objects.requireNonNull(strip, "strip");
        this.pendingOrder = Objects.requireNonNull(pendingOrder, "pendingOrder");
    }

    /** An order that is no longer queued, for example after unmount, is left alone. */
    @Override
    public void run() {
        if (!strip.containsMoveList(pendingOrder)) {
            return;
        }
        while (strip.pendingMoveLists.pollFirst() != pendingOrder) {
            // Older orders were settled by this move as well.
        }
    }
}

package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.List;
import java.util.Objects;

/**
 * Hands a tab move asked for by the keyboard to the strip's move handler, then lets the strip
 * settle the tab order it queued for the move.
 */
final class KeyboardMoveTask implements Runnable {
    private final TabStrip strip;
    private final TabOverflow handler;
    private final MoveRequest request;
    private final List<TabStripItem> pendingOrder;

    KeyboardMoveTask(TabStrip strip, TabOverflow handler, MoveRequest request,
            List<TabStripItem> pendingOrder) {
        this.strip = Objects.requireNonNull(strip, "strip");
        this.handler = Objects.requireNonNull(handler, "handler");
        this.request = Objects.requireNonNull(request, "request");
        this.pendingOrder = Objects.requireNonNull(pendingOrder, "pendingOrder");
    }

    /** The order is settled even when the handler fails, so later moves do not build on it. */
    @Override
    public void run() {
        try {
            handler.handle(request);
        } finally {
            strip.settleKeyboardMove(pendingOrder);
        }
    }
}

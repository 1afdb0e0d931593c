package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

/**
 * Hands a tab move finished by dragging to the strip's move handler.
 */
final class PointerMoveTask implements Runnable {
    private final TabOverflow handler;
    private final MoveRequest request;

    PointerMoveTask(TabOverflow handler, MoveRequest request) {
        this.handler = Objects.requireNonNull(handler, "handler");
        this.request = Objects.requireNonNull(request, "request");
    }

    @Override
    public void run() {
        handler.handle(request);
    }
}

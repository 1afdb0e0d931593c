package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

/** Host task that tells a rich text block's hover handler which link the pointer is over now. */
final class HoverActivation implements Runnable {
    private final CellHandler handler;
    private final HoverInfo info;

    HoverActivation(CellHandler handler, HoverInfo info) {
        this.handler = Objects.requireNonNull(handler, "handler");
        this.info = Objects.requireNonNull(info, "info");
    }

    @Override
    public void run() {
        handler.handle(info);
    }
}

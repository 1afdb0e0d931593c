package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

/** Host task that tells a rich text block's link handler about one activated link. */
final class LinkActivation implements Runnable {
    private final ItemHandler handler;
    private final LinkInfo link;

    LinkActivation(ItemHandler handler, LinkInfo link) {
        this.handler = Objects.requireNonNull(handler, "handler");
        this.link = Objects.requireNonNull(link, "link");
    }

    @Override
    public void run() {
        handler.handle(link);
    }
}

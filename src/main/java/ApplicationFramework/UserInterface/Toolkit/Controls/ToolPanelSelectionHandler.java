package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.function.Consumer;

public interface ToolPanelSelectionHandler {
    void handle(ToolPanelSelectionEvent event);

    /**
     * Wraps a consumer so a lambda can serve as this handler; CommandEventHandler.fromConsumer returns
     * the same adapter type.
     */
    static ToolPanelSelectionHandler fromConsumer(Consumer<? super ToolPanelSelectionEvent> consumer) {
        return new ConsumerAdapter(consumer);
    }
}

package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.function.Consumer;

public interface ToolPanelSelectionHandler {
    void handle(ItemEvent2 event);

    /**
     * Wraps a consumer so a lambda can serve as this handler; ValueHandler3.fromConsumer returns
     * the same adapter type.
     */
    static ToolPanelSelectionHandler fromConsumer(Consumer<? super ItemEvent2> consumer) {
        return new ConsumerAdapter(consumer);
    }
}

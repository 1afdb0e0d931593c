package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.function.Consumer;

public interface ActionHandler6 {
    void handle(ItemEvent2 event);

    /**
     * Wraps a consumer so a lambda can serve as this handler; ValueHandler3.fromConsumer returns
     * the same adapter type.
     */
    static ActionHandler6 fromConsumer(Consumer<? super ItemEvent2> consumer) {
        return new ConsumerAdapter(consumer);
    }
}

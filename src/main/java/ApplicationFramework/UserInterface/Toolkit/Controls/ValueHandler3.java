package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.function.Consumer;

public interface ValueHandler3 {
    void handle(CommandEvent event);

    /**
     * Accepts a consumer of CommandEvent or any supertype and adapts it into this handler.
     */
    static ValueHandler3 fromConsumer(Consumer<? super CommandEvent> consumer) {
        return new ConsumerAdapter(consumer);
    }
}

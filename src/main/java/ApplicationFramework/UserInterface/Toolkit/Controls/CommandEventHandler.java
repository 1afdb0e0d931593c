/*
 * Handler for command events; fromConsumer wraps a Consumer in a ConsumerAdapter so a lambda can
 * serve as one.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.function.Consumer;

public interface CommandEventHandler {
    void handle(CommandEvent event);

    static CommandEventHandler fromConsumer(Consumer<? super CommandEvent> consumer) {
        return new ConsumerAdapter(consumer);
    }
}

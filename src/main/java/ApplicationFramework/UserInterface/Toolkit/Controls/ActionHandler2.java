package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.function.Consumer;

/** Receives {@link CheckState} changes. */
public interface ActionHandler2 {

    void handle(CheckState event);

    /**
     * Adapts a consumer for use wherever a handler is expected.
     */
    static ActionHandler2 fromConsumer(final Consumer<? super CheckState> consumer) {
        return new ConsumerAdapter(consumer);
    }
}

package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.function.Consumer;

/** Receives {@link CheckBoxEvent}s. */
public interface ActionHandler2 {

    void handle(CheckBoxEvent event);

    /**
     * Adapts a consumer for use wherever a handler is expected.
     */
    static ActionHandler2 fromConsumer(final Consumer<? super CheckBoxEvent> consumer) {
        return new ConsumerAdapter(consumer);
    }
}

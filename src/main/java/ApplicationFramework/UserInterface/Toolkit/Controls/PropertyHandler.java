package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.function.Consumer;

/**
 * Receives {@link PropertyEntry} callbacks for property selection.
 */
public interface PropertyHandler {

    /** Handle the chosen property specification. */
    void handle(PropertyEntry spec);

    /**
     * Adapt a lambda or method reference to the interface.
     *
     * @param handler receives each property specification
     * @return a handler delegating to {@code handler}
     */
    static PropertyHandler fromConsumer(Consumer<? super PropertyEntry> handler) {
        // Each call wraps the consumer in a new adapter. The handler is not checked for null here.
        return new ConsumerAdapter(handler);
    }
}

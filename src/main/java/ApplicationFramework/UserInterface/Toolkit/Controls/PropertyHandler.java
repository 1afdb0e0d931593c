package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.function.Consumer;

/**
 * Receives {@link PropertySpec} callbacks for property selection.
 */
public interface PropertyHandler {

    /** Handle the chosen property specification. */
    void handle(PropertySpec spec);

    /**
     * Adapt a lambda or method reference to the interface.
     *
     * @param handler receives each property specification
     * @return a handler delegating to {@code handler}
     */
    static PropertyHandler fromConsumer(Consumer<? super PropertySpec> handler) {
        // Each call wraps the consumer in a new adapter. The handler is not checked for null here.
        return new ConsumerAdapter(handler);
    }
}

package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.function.Consumer;

/**
 * Handles an {@link RowActivation}.
 */
public interface RowActivationHandler {

    /**
     * Handles the given intent.
     *
     * @param intent the intent to handle
     */
    void handle(RowActivation intent);

    /**
     * Adapts an existing consumer of intents.
     *
     * @param consumer the consumer to invoke
     * @return a handler that invokes {@code consumer}
     */
    static RowActivationHandler of(final Consumer<? super RowActivation> consumer) {

        // Each call returns a new adapter around the consumer.
        return new VirtualListConsumerAdapter(consumer);
    }
} // interface RowActivationHandler

package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.function.Consumer;

public interface ValueHandler {

    /**
     * Called with the event for each colour selection that the owning control posts.
     */
    void handle(ChangeEvent event);

    /** Adapts a lambda or method reference into the single-method {@link ValueHandler}. */
    static ValueHandler fromConsumer(Consumer<? super ChangeEvent> handler) {
        return new ConsumerAdapter(handler);
    }
}

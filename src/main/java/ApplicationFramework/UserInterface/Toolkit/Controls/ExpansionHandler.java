package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.function.Consumer;

/**
 * Receives the expand/collapse events of a {@link FoldableSection}, configured
 * through the {@link FoldableSectionBuilder builder}'s {@code expansionHandler}.
 */
public interface ExpansionHandler {

    /**
     * Handles one expand/collapse event.
     */
    void handle(ExpansionEvent event);

    /**
     * Adapts a consumer of {@link ExpansionEvent} into a handler.
     */
    static ExpansionHandler fromConsumer(
            Consumer<? super ExpansionEvent> consumer) {
        // The consumer may take a supertype, so a Consumer of Object adapts as well.
        return new ConsumerAdapter(consumer);
    }
}

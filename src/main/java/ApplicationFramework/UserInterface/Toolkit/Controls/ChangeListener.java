package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.function.Consumer;

/**
 * Listener of a control's change events: a code editor's gutter presses, which arrive as an
 * EditorChange, and a tab strip's selection changes, which arrive as a TabSelectionEvent.
 */
public interface ChangeListener {
    void onChange(EditorChange change);

    /**
     * Receives one published change event.
     *
     * @param event the change event
     */
    void accept(TabSelectionEvent event);

    /** Wraps a consumer as a change listener. */
    static ChangeListener fromConsumer(Consumer<? super TabSelectionEvent> listener) {
        // Each call wraps the consumer in a new adapter. The consumer is not null-checked here.
        return new ConsumerAdapter(listener);
    }
}

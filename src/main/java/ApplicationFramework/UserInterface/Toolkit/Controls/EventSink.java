package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.function.Consumer;

/** Receives {@link SinkEvent}s. */
public interface EventSink {

    void handle(SinkEvent event);

    /** Adapts a consumer to an event sink. */
    static EventSink of(Consumer<? super SinkEvent> consumer) {
        // Every call wraps the consumer in a new adapter.
        return new ConsumerAdapter(consumer);
    }
}

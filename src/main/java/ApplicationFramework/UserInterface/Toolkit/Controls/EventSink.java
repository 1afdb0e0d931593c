package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.function.Consumer;

/** Receives {@link EmptyRecord}s. */
public interface EventSink {

    void handle(EmptyRecord event);

    /** Adapts a consumer to an event sink. */
    static EventSink of(Consumer<? super EmptyRecord> consumer) {
        // Every call wraps the consumer in a new adapter.
        return new ConsumerAdapter(consumer);
    }
}

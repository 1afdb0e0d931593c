package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.function.Consumer;

/** Receives a selection payload. */
public interface ChartCommandListener {

    void accept(SelectionPayload event);

    /** A listener that passes each payload to [consumer]. */
    static ChartCommandListener of(Consumer<? super SelectionPayload> consumer) {
        // Makes a new adapter on each call, which hands every payload to consumer.
        return new VirtualListConsumerAdapter(consumer);
    }
}

package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.function.Consumer;

/** Receives an action payload. */
public interface ChartEventListener {

    void accept(ActionPayload event);

    /** A listener that passes each payload to [consumer]. */
    static ChartEventListener of(Consumer<? super ActionPayload> consumer) {
        // Makes a new adapter on each call, which hands every payload to consumer.
        return new VirtualListConsumerAdapter(consumer);
    }
}

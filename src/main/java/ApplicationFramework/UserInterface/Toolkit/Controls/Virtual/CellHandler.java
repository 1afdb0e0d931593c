package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.function.Consumer;

/** Callback for a control attached to one virtual cell. */
public interface CellHandler {

    void handle(CellControlContext controlContext);

    /** Adapts a consumer to a cell handler. */
    static CellHandler of(Consumer<? super CellControlContext> action) {
        // Returns a new adapter on every call.
        return new VirtualListConsumerAdapter(action);
    }
}

package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.function.Consumer;

public interface IntentHandler4 {

    /**
     * Wraps a plain Consumer so it can be used wherever this interface is expected.
     */
    static IntentHandler4 of(Consumer<? super ApplicationFramework.UserInterface.Toolkit.Controls.ActivationEvent> action) {
        return new VirtualListConsumerAdapter(action);
    }

    void handle(ApplicationFramework.UserInterface.Toolkit.Controls.ActivationEvent intent);

}

/*
 * Callback for activation events. The of factory builds one from a plain Consumer by handing that
 * Consumer to VirtualListConsumerAdapter.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.function.Consumer;

public interface ActivationEventHandler {

    static ActivationEventHandler of(Consumer<? super ApplicationFramework.UserInterface.Toolkit.Controls.ActivationEvent> action) {
        return new VirtualListConsumerAdapter(action);
    }

    void handle(ApplicationFramework.UserInterface.Toolkit.Controls.ActivationEvent intent);

}

package ApplicationFramework.UserInterface.Toolkit.Designed;

import java.util.function.Consumer;

/**
 * A handler wired to one declared event of a bound view.
 *
 * @param event the event it handles
 * @param handler the application's handler
 * @param <T> the event's payload type
 */
record SemanticViewInstance<T>(EventContract<T> event, Consumer<? super T> handler)
{
    /// Hands the payload of the raised event, at this event's type, to the handler.
    void accept(final EventContract<?> raised, final Object payload)
    {
        this.handler.accept(this.event.getPayload().cast(payload));
    }
}

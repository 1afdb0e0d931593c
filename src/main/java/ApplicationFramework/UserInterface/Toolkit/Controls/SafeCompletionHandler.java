package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;
import java.util.function.BiConsumer;

/**
 * Runs a completion handler on the window's delivery queue instead of the completing thread. A
 * throwing handler is reported as uncaught, and the window's pending-future count is decremented
 * whether the handler runs, throws or can no longer be delivered.
 */
final class SafeCompletionHandler<Result> implements BiConsumer<Result, Throwable> {
    private final ContentHost owner;
    private final BiConsumer<? super Result, ? super Throwable> handler;

    SafeCompletionHandler(ContentHost owner, BiConsumer<? super Result, ? super Throwable> handler) {
        this.owner = Objects.requireNonNull(owner);
        this.handler = Objects.requireNonNull(handler, "handler");
    }

    @Override
    public void accept(Result result, Throwable failure) {
        Runnable delivery = () -> {
            try {
                handler.accept(result, failure);
            } catch (Throwable handlerFailure) {
                owner.content.reportUncaught(handlerFailure);
            } finally {
                owner.content.frameCounter.decrementAndGet();
            }
        };
        try {
            owner.dispatch(new DeliveryInteraction(owner, delivery));
        } catch (RuntimeException | Error closed) {
            owner.content.frameCounter.decrementAndGet();
            throw closed;
        }
    }
}

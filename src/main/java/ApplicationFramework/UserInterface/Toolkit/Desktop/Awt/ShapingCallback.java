package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Desktop.WindowPeerListener;

import java.util.Objects;
import java.util.function.BiConsumer;

/**
 * Reports a failed text-shaping warmup to the window's listener; a finished warmup needs nothing.
 */
final class ShapingCallback implements BiConsumer<Object, Throwable> {
    private final WindowPeerListener listener;

    ShapingCallback(WindowPeerListener listener) {
        this.listener = Objects.requireNonNull(listener, "listener");
    }

    @Override
    public void accept(Object result, Throwable failure) {
        if (failure != null) {
            listener.onError(TextShapingWarmup.shapingPreparationKey, failure);
        }
    }
}

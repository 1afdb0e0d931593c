package ApplicationFramework.UserInterface.Toolkit.Desktop;

import java.util.List;
import java.util.function.BiConsumer;

/**
 * Runs the dismiss handlers of the toasts that a newer one pushed out, once the rebuilt list has
 * been published.
 */
final class EvictionCallback implements BiConsumer<Long, Throwable> {
    private final List<ToastEntry> evicted;

    EvictionCallback(ToastQueue queue, List<ToastEntry> evicted) {
        this.evicted = List.copyOf(evicted);
    }

    @Override
    public void accept(Long revision, Throwable failure) {
        if (failure != null) {
            return;
        }
        for (ToastEntry entry : evicted) {
            Runnable onDismiss = entry.getNotification().getOnDismiss();
            if (onDismiss != null) {
                onDismiss.run();
            }
        }
    }
}

package ApplicationFramework.UserInterface.Toolkit.Desktop;

import java.util.function.BiConsumer;

/**
 * Brings a binding up to date once its window content has started; a content that failed to start
 * is unbound.
 */
final class ContentStartWatcher implements BiConsumer<Long, Throwable> {
    private final ThemeBinding binding;

    ContentStartWatcher(ThemeBinding binding) {
        this.binding = binding;
    }

    @Override
    public void accept(Long revision, Throwable failure) {
        if (failure != null) {
            PackagedThemeRegistry.unbind(binding);
            return;
        }
        PackagedThemeRegistry.applyPending(binding);
    }
}

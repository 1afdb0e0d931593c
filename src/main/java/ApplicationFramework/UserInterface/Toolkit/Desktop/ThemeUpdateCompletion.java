package ApplicationFramework.UserInterface.Toolkit.Desktop;

import java.util.function.BiConsumer;

/**
 * Frees the apply slot once the window content has taken a theme update. A content that no longer
 * takes submissions is unbound; any other failure is reported.
 */
final class ThemeUpdateCompletion implements BiConsumer<Object, Throwable> {
    private final ThemeUpdate change;

    ThemeUpdateCompletion(ThemeUpdate change) {
        this.change = change;
    }

    @Override
    public void accept(Object ignored, Throwable failure) {
        if (failure == null) {
            PackagedThemeRegistry.finishApply(change.binding, change.generation, null);
        } else if (PackagedThemeRegistry.isSubmissionClosed(failure)) {
            PackagedThemeRegistry.unbind(change.binding);
        } else {
            PackagedThemeRegistry.failApply(change.binding, change.generation, failure);
        }
    }
}

package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.Theme;

/**
 * The newest theme update queued on a binding while an earlier one is applying.
 */
final class PendingTheme {
    final long generation;
    final Theme theme;
    final boolean hoverAnimations;

    PendingTheme(long generation, Theme theme, boolean hoverAnimations) {
        this.generation = generation;
        this.theme = theme;
        this.hoverAnimations = hoverAnimations;
    }
}

package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.Theme;

/**
 * One theme update taken into a binding's apply slot: the generation, the theme before the
 * binding's transform, and whether hover animations are on.
 */
final class ThemeUpdate {
    final ThemeBinding binding;
    final long generation;
    final Theme theme;
    final boolean hoverAnimations;

    ThemeUpdate(ThemeBinding binding, long generation, Theme theme, boolean hoverAnimations) {
        this.binding = binding;
        this.generation = generation;
        this.theme = theme;
        this.hoverAnimations = hoverAnimations;
    }
}

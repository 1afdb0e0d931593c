package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

/**
 * A built named style: the family it may be used on and the theme its controls paint with.
 */
final class StyleTheme {

    private final SkinFamily<?> family;
    private final Theme theme;

    StyleTheme(SkinFamily<?> family, Theme theme) {
        this.family = Objects.requireNonNull(family, "family");
        this.theme = Objects.requireNonNull(theme, "theme");
    }

    SkinFamily<?> getFamily() {
        return family;
    }

    Theme getTheme() {
        return theme;
    }
}

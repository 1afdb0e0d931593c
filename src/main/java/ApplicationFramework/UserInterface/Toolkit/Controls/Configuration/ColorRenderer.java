/*
 * Turns a theme's color under one key into hex text, so every option backed by this renderer has a
 * value to show.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey;

import java.util.Optional;

/** Renders a color key's value as {@code #AARRGGBB} hex. */
final class ColorRenderer extends ValueRenderer {
    private final ThemeKey<ArgbColor> key;

    ColorRenderer(ThemeKey<ArgbColor> key) {
        this.key = key;
    }

    @Override
    Optional<String> render(Theme theme) {
        // The "#%08X" format pads to eight uppercase hex digits, so a color whose argb() is
        // 0xFF00FF00 renders as "#FF00FF00".
        return Optional.of(hexText(theme.get(key)));
    }
}

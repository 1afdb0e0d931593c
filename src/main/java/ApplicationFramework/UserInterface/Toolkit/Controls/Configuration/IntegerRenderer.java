/*
 * Turns a theme's integer under one key into decimal text, so every option backed by this renderer
 * has a value to show.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey;

import java.util.Optional;

/** Renders an integer key's value in decimal. */
final class IntegerRenderer extends ValueRenderer {
    private final ThemeKey<Integer> key;

    IntegerRenderer(ThemeKey<Integer> key) {
        this.key = key;
    }

    @Override
    Optional<String> render(Theme theme) {
        // The value is unboxed and printed in plain decimal, with a leading minus for negatives.
        return Optional.of(Integer.toString(theme.get(key)));
    }
}

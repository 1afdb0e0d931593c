package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/** Pure helpers for deriving color variants from a selection. */
final class SelectionTints {
    private SelectionTints() {
    }

    /**
     * Replaces {@code color} with the theme's muted color when {@code selected} is true; otherwise returns {@code
     * color} unchanged.
     */
    static ArgbColor tintIfSelected(Theme theme, ArgbColor color, boolean selected) {
        // When selected, the input color is discarded entirely, including its alpha.
        return selected ? theme.get(ThemeTokens.muted) : color;
    }
}

package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Label colours of an expanded folder row in a tree list.
 */
final class MatchHighlight {
    private final Theme theme;
    private final ArgbColor idleTint;

    MatchHighlight(Theme theme, ArgbColor idleTint) {
        this.theme = theme;
        this.idleTint = idleTint;
    }

    /**
     * The selection foreground on a selected row, the accent for an emphasised one, otherwise the
     * row style's idle tint.
     */
    ArgbColor highlightColor(boolean selected, boolean emphasized) {
        if (selected) {
            return theme.get(ThemeTokens.selectionForeground);
        }
        return emphasized ? theme.get(ThemeTokens.accent) : idleTint;
    }
}

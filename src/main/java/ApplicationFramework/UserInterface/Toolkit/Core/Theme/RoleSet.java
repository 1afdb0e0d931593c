package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * Fixed role colours that accent fills are built from.
 */
public record RoleSet(
        ArgbColor normalFill,
        ArgbColor cardBorder,
        ArgbColor accentText,
        ArgbColor iconTint,
        ArgbColor badgeText,
        ArgbColor disabledIcon) {
}

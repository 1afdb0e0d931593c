package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * The colours a desktop environment reports for its windows and controls.
 */
public record DesktopPalette(
        ArgbColor background,
        ArgbColor surface,
        ArgbColor accent,
        ArgbColor text,
        ArgbColor secondaryText,
        ArgbColor disabledText,
        ArgbColor controlBackground,
        ArgbColor border,
        ArgbColor selection,
        ArgbColor link,
        ArgbColor error,
        boolean isHighContrast) {
}

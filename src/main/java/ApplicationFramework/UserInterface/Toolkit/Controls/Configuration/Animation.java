package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.AccentShadeAppearance;

/**
 * The native accent shades of a Windows theme: they replace the inherited shades only where the
 * theme is of the Windows material and its accent is the one they were taken from; elsewhere the
 * inherited shades stay.
 */
final class Animation extends ValueComputation<AccentShadeAppearance> {

    private final AccentShadeAppearance palette;

    Animation(AccentShadeAppearance palette) {
        this.palette = palette;
    }

    @Override
    public AccentShadeAppearance compute(AccentShadeAppearance inherited, ThemeReader context) {
        return NativeThemes.matchesAccentStyle(palette, context) ? palette : inherited;
    }
}

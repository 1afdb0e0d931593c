package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ElevationTheme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeFlags;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/// Sets the shade colour of an [ElevationTheme]. When [ThemeFlags#dark] is set, the shade is derived
/// from the theme's text colour at half its alpha; otherwise a fixed translucent black is used.
///
final class ShadeStyler
    extends ValueComputation<ElevationTheme> {

    /// Shared immutable singleton; the computation reads the theme and
    /// carries no state.
    static final ShadeStyler instance = new ShadeStyler();

    /// Creates the tinted shade computation.
    private ShadeStyler() {
    }

    /// Translucent black shade used when [ThemeFlags#dark] is not set
    static final ArgbColor overlayColor =
        new ArgbColor(0x0D000000);

    /// Factor applied to the text colour's alpha for the shade
    static final float blendRatio = 0.5f;

    /// Chooses the shade: the text colour with half its alpha when [ThemeFlags#dark] is set,
    /// otherwise [#overlayColor].
    @Override
    public ElevationTheme compute(ElevationTheme elevation,
                                             ThemeReader context) {
        // The flag is read on every call, so the one shared instance serves any theme.
        if (!context.get(ThemeFlags.dark)) {
            // instance is built before overlayColor is assigned. Reading it here is fine because
            // calls only arrive after class initialisation, but the constructor must not read it.
            return elevation.withShade(overlayColor);
        }
        ArgbColor text = context.get(ThemeTokens.text);
        // The text alpha is halved and rounded: 255 becomes round(127.5) = 128, and 0 stays 0.
        return elevation.withShade(
            ColorMath2.tintWhite(text,
                Math.round(text.alphaByte() * blendRatio)));
    }
}

/*
 * Builds a BorderStyle from the theme palette that the ThemeReader returns for
 * ThemeTokens.breezeAppearance. Pairs of palette colours are mixed through
 * InputThemeTransform.mixColors, and each mix is placed in a ButtonPaints together with a colour
 * of ARGB value 0. The four edge widths are copied unchanged from the incoming style. The class
 * holds no state of its own and is reached through the INSTANCE singleton.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

final class BorderStyleResolver extends ValueComputation<ApplicationFramework.UserInterface.Toolkit.Core.Theme.BorderStyle> {
    static final BorderStyleResolver INSTANCE = new BorderStyleResolver();

    private BorderStyleResolver() {
    }

    @Override
    public ApplicationFramework.UserInterface.Toolkit.Core.Theme.BorderStyle compute(
        ApplicationFramework.UserInterface.Toolkit.Core.Theme.BorderStyle current,
        ThemeReader reader) {
        ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemePalette palette = reader.read(
            ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.breezeAppearance);
        ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor first = palette.text();
        ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor second = palette.border();
        ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor third = palette.accentText();
        ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor fourth = palette.accentBorder();
        ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor fifth = palette.focusRing();
        // ARGB value 0 has alpha 0, so the first component of each of the three paint pairs below
        // is fully transparent.
        ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor transparent = new ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor(0);

        // Both mixes use the fixed ratio 0.15: blendA combines text with border, and blendB
        // combines accent text with accent border.
        ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor blendA = InputThemeTransform.mixColors(first, second, 0.15);
        ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor blendB = InputThemeTransform.mixColors(third, fourth, 0.15);

        ApplicationFramework.UserInterface.Toolkit.Core.Theme.ButtonPaints restPaints = new ApplicationFramework.UserInterface.Toolkit.Core.Theme.ButtonPaints(
            transparent,
            blendA);
        // The focus-ring colour is used as it is, with no mixing.
        ApplicationFramework.UserInterface.Toolkit.Core.Theme.ButtonPaints hoverPaints = new ApplicationFramework.UserInterface.Toolkit.Core.Theme.ButtonPaints(
            transparent,
            fifth);
        ApplicationFramework.UserInterface.Toolkit.Core.Theme.ButtonPaints disabledPaints = new ApplicationFramework.UserInterface.Toolkit.Core.Theme.ButtonPaints(
            transparent,
            blendB);

        // The widths are read from current, so current must not be null; only the paints are
        // re-derived from the theme.
        float top = current.top();
        float right = current.right();
        float bottom = current.bottom();
        float left = current.left();
        // hoverPaints fills both the second and third positions, so those two states share one
        // paint pair.
        return new ApplicationFramework.UserInterface.Toolkit.Core.Theme.BorderStyle(
            restPaints,
            hoverPaints,
            hoverPaints,
            disabledPaints,
            top,
            right,
            bottom,
            left);
    }
}

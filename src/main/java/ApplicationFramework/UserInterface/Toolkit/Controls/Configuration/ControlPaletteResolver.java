/*
 * Builds a ControlPaletteSet whose three DatePartTheme values come from the breezeAppearance theme
 * palette, while its four text colours are copied from the incoming set. Four pairs of palette
 * colours are mixed at the fixed ratio 0.15 through InputThemeTransform.mixColors. The results are
 * combined with raw palette colours into the rest, focused and disabled themes. The class is
 * reached through the INSTANCE singleton.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

final class ControlPaletteResolver extends ValueComputation<ApplicationFramework.UserInterface.Toolkit.Core.Theme.ControlPaletteSet> {
    static final ControlPaletteResolver INSTANCE = new ControlPaletteResolver();

    private ControlPaletteResolver() {
    }

    @Override
    public ApplicationFramework.UserInterface.Toolkit.Core.Theme.ControlPaletteSet compute(
        ApplicationFramework.UserInterface.Toolkit.Core.Theme.ControlPaletteSet current,
        ThemeReader reader) {
        ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemePalette palette = reader.read(
            ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.breezeAppearance);
        ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor first = palette.selectionText();
        ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor second = palette.selection();
        ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor third = palette.accentSelectionText();
        ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor fourth = palette.accentSelection();
        ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor fifth = palette.text();
        ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor sixth = palette.border();
        ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor seventh = palette.accentText();
        ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor eighth = palette.accentBorder();
        ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor ninth = palette.foreground();

        // Each blend joins a text-like colour with its matching surface colour: selection text
        // with selection, accent selection text with accent selection, text with border, and
        // accent text with accent border.
        ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor firstBlend = InputThemeTransform.mixColors(first, second, 0.15);
        ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor secondBlend = InputThemeTransform.mixColors(third, fourth, 0.15);
        ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor thirdBlend = InputThemeTransform.mixColors(fifth, sixth, 0.15);
        ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor fourthBlend = InputThemeTransform.mixColors(seventh, eighth, 0.15);

        // The rest theme uses the raw selection text, the selection blend and the text-border
        // blend.
        ApplicationFramework.UserInterface.Toolkit.Core.Theme.DatePartTheme restTheme = new ApplicationFramework.UserInterface.Toolkit.Core.Theme.DatePartTheme(
            first,
            firstBlend,
            thirdBlend);
        // The focused theme differs from the rest theme only in its second colour, which is the
        // palette foreground instead of firstBlend.
        ApplicationFramework.UserInterface.Toolkit.Core.Theme.DatePartTheme focusedTheme = new ApplicationFramework.UserInterface.Toolkit.Core.Theme.DatePartTheme(
            first,
            ninth,
            thirdBlend);
        // The disabled theme takes every colour from the accent group: accent selection text plus
        // the second and fourth blends.
        ApplicationFramework.UserInterface.Toolkit.Core.Theme.DatePartTheme disabledTheme = new ApplicationFramework.UserInterface.Toolkit.Core.Theme.DatePartTheme(
            third,
            secondBlend,
            fourthBlend);

        // These four colours are read from current, so current must not be null, and the theme
        // palette does not affect them.
        ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor textColor = current.textColor();
        ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor secondaryTextColor = current.secondaryTextColor();
        ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor headerTextColor = current.headerTextColor();
        ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor disabledTextColor = current.disabledTextColor();

        // restTheme fills both the first and second slots, so those two states look the same.
        return new ApplicationFramework.UserInterface.Toolkit.Core.Theme.ControlPaletteSet(
            restTheme,
            restTheme,
            focusedTheme,
            disabledTheme,
            textColor,
            secondaryTextColor,
            headerTextColor,
            disabledTextColor);
    }
}

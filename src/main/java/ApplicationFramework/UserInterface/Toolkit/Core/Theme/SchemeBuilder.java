/*
 * Maps a core colour scheme's window, view, button and header groups onto the twelve colours of
 * this package's ColorScheme, mostly by taking group entries directly. Two entries come from
 * PaletteDeriver.applySecondary, applied to the window and button groups, and one comes from
 * mixNeutral.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.ColorGroup;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

final class SchemeBuilder {

    private SchemeBuilder() {
    }

    static ColorScheme buildSchemeColors(final ApplicationFramework.UserInterface.Toolkit.Core.ColorScheme scheme) {
        final ColorGroup container = scheme.window();
        final ColorGroup card = scheme.view();
        final ColorGroup command = scheme.button();
        final ColorGroup dialog = scheme.header();

        final ArgbColor baseColor = container.backgroundNormal();
        final ArgbColor entryColor = card.backgroundNormal();
        final ArgbColor panelColor = dialog.backgroundNormal();
        final ArgbColor entryComponent = container.decorationFocus();
        final ArgbColor entryContainer = container.decorationHover();
        // applySecondary is called separately for each group, and only one colour is taken from
        // each result.
        final ArgbColor focusNeutral = PaletteDeriver.applySecondary(scheme, container).decorationFocus();
        final ArgbColor entryContainerVariant = PaletteDeriver.applySecondary(scheme, command).backgroundNormal();
        final ArgbColor panelLowest = mixNeutral(scheme);
        final ArgbColor panelContainer = card.backgroundAlternate();
        final ArgbColor panelContainerHigh = card.backgroundAlternate();

        // Arguments are positional: panelColor fills three slots and panelLowest sits between two
        // of them, so reordering here changes which token gets which colour.
        return new ColorScheme(
            baseColor,
            entryColor,
            panelColor,
            entryComponent,
            entryContainer,
            focusNeutral,
            entryContainerVariant,
            panelColor,
            panelLowest,
            panelColor,
            panelContainer,
            panelContainerHigh);
    }

    /**
     * Mixes the container base with the container accent at scheme.frameContrast().
     */
    static ArgbColor mixNeutral(final ApplicationFramework.UserInterface.Toolkit.Core.ColorScheme scheme) {
        final ColorGroup container = scheme.window();
        final ArgbColor swatch = container.backgroundNormal();
        final ArgbColor midpoint = container.decorationFocus();
        // Both colours come from the window group, so the result depends only on window colours
        // and frameContrast.
        return ColorBlender.from(swatch).mix(ColorBlender.from(midpoint), scheme.frameContrast()).toArgb();
    }
}

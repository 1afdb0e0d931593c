package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.ColorGroup;
import ApplicationFramework.UserInterface.Toolkit.Core.SchemeSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

final class SchemeBuilder {

    private SchemeBuilder() {
    }

    /**
     * panelColor (dialog base) fills three constructor slots. Reordering arguments silently swaps
     * roles, since all are ArgbColor.
     */
    static ColorScheme buildSchemeColors(final SchemeSource scheme) {
        final ColorGroup container = scheme.containerGroup();
        final ColorGroup card = scheme.cardGroup();
        final ColorGroup command = scheme.commandGroup();
        final ColorGroup dialog = scheme.dialogGroup();

        final ArgbColor baseColor = container.base();
        final ArgbColor entryColor = card.base();
        final ArgbColor panelColor = dialog.base();
        final ArgbColor entryComponent = container.accent();
        final ArgbColor entryContainer = container.accentContainer();
        // applySecondary runs on two different groups: the container's accent and the command
        // group's base.
        final ArgbColor focusNeutral = PaletteDeriver.applySecondary(scheme, container).accent();
        final ArgbColor entryContainerVariant = PaletteDeriver.applySecondary(scheme, command).base();
        final ArgbColor panelLowest = mixNeutral(scheme);
        final ArgbColor panelContainer = card.container();
        final ArgbColor panelContainerHigh = card.containerHigh();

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
     * Mixes the container base with the container accent at scheme.mixRatio().
     */
    static ArgbColor mixNeutral(final SchemeSource scheme) {
        final ColorGroup container = scheme.containerGroup();
        final ArgbColor swatch = container.base();
        final ArgbColor midpoint = container.accent();
        return ColorBlender.from(swatch).mix(ColorBlender.from(midpoint), scheme.mixRatio()).toArgb();
    }
}

package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * Colour picker sizes, shares and check colours.
 */
public record ColourPickerAppearance(
        int sideMargin,
        int scaleWidth,
        int gap,
        int planeSide,
        int rowHeight,
        int swatchWidth,
        int entryWidth,
        int knobSide,
        int swatchRadius,
        int entryPadding,
        int planeFocusOffset,
        float knobWhiteShare,
        float pressedShare,
        float contrastEdgeShare,
        ArgbColor planeLine,
        ArgbColor darkCheck,
        ArgbColor lightCheck) {
}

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

    /*
     * The sizes, shares and colours under the names ButtonSkinPainter uses, the first eight sizes in the constructor order.
     */

    public int paddingLeft() {
        return sideMargin;
    }

    public int paddingTop() {
        return scaleWidth;
    }

    public int paddingRight() {
        return gap;
    }

    public int paddingBottom() {
        return planeSide;
    }

    public int marginLeft() {
        return rowHeight;
    }

    public int marginTop() {
        return swatchWidth;
    }

    public int marginRight() {
        return entryWidth;
    }

    public int thumbSize() {
        return knobSide;
    }

    public int cornerRadius() {
        return swatchRadius;
    }

    public int marginBottom() {
        return entryPadding;
    }

    public int selectionStyle() {
        return planeFocusOffset;
    }

    public float knobShade() {
        return knobWhiteShare;
    }

    public float inkBlend() {
        return pressedShare;
    }

    public float outlineAlpha() {
        return contrastEdgeShare;
    }

    public ArgbColor crosshairColor() {
        return planeLine;
    }

    public ArgbColor darkIconColor() {
        return darkCheck;
    }

    public ArgbColor lightIconColor() {
        return lightCheck;
    }
}

package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

/**
 * Selector sizes.
 */
public record DateMetricsTheme(
        int textInset,
        int textTop,
        int textBottom,
        int glyphColumn,
        int glyphCentre,
        int glyphOffset,
        int dateTextInset,
        int dateTextBottom,
        int dateGlyphColumn,
        int highlightMargin,
        int highlightRadius,
        int highlightEdge,
        int pillInset,
        int pillWidth,
        int pillHeight,
        int pillRadius,
        int swatchSize,
        int swatchRadius,
        int swatchGap,
        int swatchEdge,
        int indicatorWidth,
        int frameWidth,
        int verticalPadding) {

    /*
     * The swatch size and gap under the names ToggleButtonSkin3 uses for its indicator box.
     */

    public int getBoxSize() {
        return swatchSize;
    }

    public int getBoxGap() {
        return swatchGap;
    }

    /*
     * The label insets, and the compact (date) label's, under the names ControlSkinPainter reads.
     */

    public int textRight() {
        return textInset;
    }

    public int compactTextBottom() {
        return dateTextBottom;
    }

    public int compactTextRight() {
        return dateTextInset;
    }
}

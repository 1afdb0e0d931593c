package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/// Paints a small glyph made of two strokes and a square dot, all in one colour.
///
/// The strokes are drawn on a supersampled grid ten times finer than the pixel grid.
final class BadgeGlyphPainter {

    /// Denominator of the percentages below; stroke coordinates are given on a 0..100 grid.
    private static final int percentDenominator = 100;

    /// Glyph box edge as a percentage of the smaller side of the bounds.
    private static final int glyphSizePercent = 60;

    /// Stroke width as a percentage of the supersampled glyph edge.
    private static final int outlineWidthPercent = 12;

    /// Dot edge as a percentage of the glyph edge.
    private static final int dotSizePercent = 34;

    /// Horizontal position of the dot centre as a percentage of the glyph edge.
    private static final int dotCenterXPercent = 72;

    /// Vertical position of the dot centre as a percentage of the glyph edge.
    private static final int dotCenterYPercent = 28;

    private BadgeGlyphPainter() { }

    /// Draws the glyph centred in *bounds* in the given colour.
    static void drawGlyph(PaintContext2 canvas, Rect bounds, ArgbColor color) {
        int boxWidth = bounds.width();
        int boxHeight = bounds.height();
        // Multiplying before dividing keeps the precision. Example: a 40 x 30 box gives 30 * 60 /
        // 100 = 18.
        int box = Math.min(boxWidth, boxHeight) * glyphSizePercent / percentDenominator;
        // A smaller side of 1 gives 1 * 60 / 100 = 0, so nothing is drawn.
        if (box <= 0) {
            return;
        }

        // Centre the glyph in the bounds.
        int originX = bounds.x() + (boxWidth - box) / 2;
        int originY = bounds.y() + (boxHeight - box) / 2;

        // Supersampling factor.
        int supersample = 10;

        // Origin on the supersampled grid.
        int subOriginX = originX * supersample;
        int subOriginY = originY * supersample;

        // Glyph edge on the supersampled grid.
        int subBox = box * supersample;
        SupersampledCanvas bellGround = new SupersampledCanvas(subOriginX, subOriginY, subBox);
        // Example: a box of 18 gives a sub-box of 180 and a stroke of max(10, 21) = 21. The floor
        // keeps every stroke at least one whole pixel wide.
        int outlineWidth = Math.max(supersample, subBox * outlineWidthPercent / percentDenominator);

        // The curve coordinates are on the 0..100 grid of the glyph box.
        bellGround.strokeCurve(canvas, 15, 85, 60, 40, color, outlineWidth);
        bellGround.strokeCurve(canvas, 45, 30, 70, 55, color, outlineWidth);

        // The dot is at least two pixels wide.
        int dotSize = Math.max(2, box * dotSizePercent / percentDenominator);

        // The dot uses the pixel grid directly. Example: box 18 and dot 6 give an offset of 18 *
        // 72 / 100 - 3 = 9.
        int dotLeft = originX + box * (dotCenterXPercent) / percentDenominator - dotSize / 2;
        int dotTop = originY + box * (dotCenterYPercent) / percentDenominator - dotSize / 2;
        Rect dotRect = new Rect(dotLeft, dotTop, dotSize, dotSize);

        canvas.fillRectangle(dotRect, color);
    }
}

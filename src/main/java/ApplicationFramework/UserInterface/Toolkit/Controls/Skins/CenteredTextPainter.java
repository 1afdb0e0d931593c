package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.FittedText;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Bitmap;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/// Draws a single line of text centred in a control's bounds, clipped to those bounds and fitted
/// to the available width.
final class CenteredTextPainter {

    /// Horizontal inner padding, in theme units, so the text never touches the bounds edge.
    static final int innerPadding = 10;

    /**
     * The class holds only static methods and is never instantiated.
     */
    private CenteredTextPainter() {}

    /// Draws the label centred in the bounds, clipped to them and fitted to their width.
    /// The text uses the muted colour if `muted` is set, else the disabled-foreground colour.
    static void drawLabel(PaintContext2 canvas, TextSource label, Rect bounds, boolean muted) {
        if (bounds.isEmpty()) {
            return;
        }
        Theme theme = canvas.getTheme().toBuilder();
        Font2 font = theme.get(ThemeTokens.bodyFont);

        int theme_length = ThemeMetrics.scaled(theme, innerPadding);

        // Width in pixels
        int width = bounds.width();
        // Example: a box 100 wide with padding scaled to 10 leaves 100 - 20 = 80 for the text. The
        // result is clamped so it is never negative.
        int availableWidth = Math.max(0, width - (2 * theme_length));
        FittedText layout = canvas.fitText(label, font, availableWidth);

        // Width of the fitted text.
        int textWidth = layout.width();

        // A fitted width of zero or less draws nothing and never touches the clip.
        if (textWidth <= 0) {
            return;
        }

        ArgbColor color = theme.get(muted ? ThemeTokens.muted : ThemeTokens.disabledForeground);
        TextMeasurer2 measurer = canvas.getTextMeasurer();

        // Offset from the top of the line to the baseline.
        int textDescent = measurer.measureBaseline(font);

        // Height of the line.
        int textAscent = measurer.measureLineHeight(font);

        // Centre the text horizontally within the bounds.
        int text_min_x = bounds.x() + (width - textWidth) / 2;

        int glyph_top_y = bounds.y();

        // Centre the line vertically within the bounds.
        int bounds_height = bounds.height();
        // When the line is taller than the box, the text starts at the top and the clip trims the
        // rest.
        int text_top_y = glyph_top_y + Math.max(0, bounds_height - textAscent) / 2;

        int baseLine_y = text_top_y + textDescent;

        Bitmap text_bitmap = layout.toBitmap();

        // The clip is pushed and popped around the single draw, so the stack stays balanced.
        canvas.pushClip(bounds);
        canvas.drawBitmap(text_bitmap, text_min_x, baseLine_y, font, color);
        canvas.popClip();
    }
}

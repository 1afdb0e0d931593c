package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Bitmap;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.FontStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Gradient;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

import java.util.Objects;
import java.util.Set;

/**
 * The severity mark drawn beside a message box's message: a shaded badge with
 * a glyph in white or black, whichever contrasts more with the fill.
 */
final class SeverityMark extends BaseControl {
    /** The default square a mark occupies. */
    static final int DEFAULT_EXTENT = 32;

    /** The mark glyph's point size at {@link #DEFAULT_EXTENT}. */
    static final int GLYPH_SIZE = 19;

    /** The white share, in percent, of the circle's lit stop. */
    private static final int CIRCLE_SIZE = 38;

    /** The white share, in percent, of the triangle's inner tone. */
    private static final int HIGHLIGHT_SIZE = 12;

    /** The black share, in percent, of the circle's shaded stop. */
    private static final int INNER_SIZE = 22;

    /** The black share, in percent, of outlines and the triangle's shadow. */
    private static final int FRAME_SIZE = 38;

    /** The strength of the circle's gradient. */
    private static final int GRADIENT_STRENGTH = 55;

    /** The outline's stroke width. */
    private static final int STROKE_WIDTH = 1;

    /** The inset of the triangle's inner tone. */
    private static final int OFFSET = 18;

    /** The triangle's corner count. */
    private static final int CORNER_COUNT = 3;

    private static final ArgbColor WHITE = ArgbColor.ofRgb(0xFF, 0xFF, 0xFF);

    private static final ArgbColor BLACK = ArgbColor.ofRgb(0x00, 0x00, 0x00);

    private final MessageBoxSeverity severity;

    private final int extent;

    /**
     * This is true only for the sized constructor. onPrePaint then paints through the theme's
     * button style instead of the severity's own paint.
     */
    private final boolean hasExtent;

    /** A default-size mark for {@code severity}. */
    SeverityMark(SemanticId id, String tabStop, MessageBoxSeverity severity) {
        super(id, tabStop);
        this.severity = Objects.requireNonNull(severity, "severity");
        this.extent = DEFAULT_EXTENT;
        this.hasExtent = false;
    }

    /** A mark of the given extent, painted through the theme's button style. */
    SeverityMark(SemanticId id, String tabStop, MessageBoxSeverity severity,
        int extent) {
        super(id, tabStop);
        this.severity = Objects.requireNonNull(severity, "severity");
        // Zero or negative extents are refused. The default constructor always uses
        // DEFAULT_EXTENT.
        if (extent <= 0) {
            throw new IllegalArgumentException(
                "a severity mark needs a positive extent");
        }
        this.extent = extent;
        this.hasExtent = true;
    }

    /** The severity whose fill the mark shows. */
    MessageBoxSeverity severity() {
        return severity;
    }

    @Override
    protected boolean hasCustomMeasure() {
        return true;
    }

    @Override
    protected Size measureContent(LayoutContext context, Constraints incoming) {
        // The mark asks for a square of its extent. Incoming constraints may shrink or stretch the
        // cell, and onPrePaint then paints into its centered square.
        return incoming.constrain(extent, extent);
    }

    @Override
    protected void onPrePaint(PaintContext2 canvas) {
        Rect bounds = getBounds();
        // An empty rect paints nothing.
        if (bounds.isEmpty()) {
            return;
        }
        // the mark is drawn inside the rect's largest centered square, so a
        // cell taller than it is wide does not distort the badge
        Rect face = squareInside(bounds);
        Theme theme = canvas.context().theme();
        if (hasExtent) {
            ButtonStyle.forTheme(theme).paintOverlay(
                canvas, face, severity, theme);
        } else {
            severity.paint(canvas, face, theme);
        }
    }

    @Override
    protected SemanticsNode createSemanticNode() {
        return new SemanticsNode(getSemanticId(), Role.IMAGE, getLabel(), true,
            SemanticPropertyMap.empty(), Set.of());
    }

    /**
     * Fills {@code bounds} with a three-stop gradient from a lightened to a
     * darkened {@code baseHue} and outlines it. Returns the lit top stop.
     */
    static ArgbColor drawCircle(PaintContext2 canvas, Rect bounds, ArgbColor baseHue) {
        // For example, a channel of 200 lit with 38% white becomes (200*62 + 255*38)/100 = 220.
        ArgbColor lit = blend(baseHue, WHITE, CIRCLE_SIZE);
        ArgbColor mid = baseHue;
        ArgbColor shadow = blend(baseHue, BLACK, INNER_SIZE);
        canvas.fill(bounds,
            new Gradient(lit, mid, shadow, GRADIENT_STRENGTH));
        canvas.stroke(bounds,
            blend(baseHue, BLACK, FRAME_SIZE), STROKE_WIDTH);
        // The lit stop is returned so the glyph's ink is chosen against the lightest part of the
        // badge.
        return lit;
    }

    /**
     * Draws a darkened outer triangle and a lightened inner one. Returns the
     * inner tone.
     */
    static ArgbColor drawTriangle(PaintContext2 canvas, Rect bounds, ArgbColor baseHue) {
        ArgbColor shadow = blend(baseHue, BLACK, FRAME_SIZE);
        canvas.fillPolygon(xCoords(bounds, 0), yCoords(bounds, 0), CORNER_COUNT, shadow);
        ArgbColor hue = blend(baseHue, WHITE, HIGHLIGHT_SIZE);
        canvas.fillPolygon(xCoords(bounds, OFFSET), yCoords(bounds, OFFSET), CORNER_COUNT, hue);
        return hue;
    }

    /** White or black, whichever contrasts more with {@code fill}. */
    static ArgbColor contrastColor(ArgbColor fill) {
        // On a tie, white is chosen.
        double white = ColorMath2.wcagContrast(WHITE, fill);
        double black = ColorMath2.wcagContrast(BLACK, fill);
        return white >= black ? WHITE : BLACK;
    }

    /**
     * Draws a bold glyph inked in {@code ink}, centred inside {@code bounds},
     * in the theme's body font.
     */
    static void drawGlyph(PaintContext2 canvas, Theme theme, Rect bounds,
        String value, ArgbColor ink) {
        String family = theme.get(ThemeTokens.bodyFont).family();
        // the glyph scales with the cell: GLYPH_SIZE at DEFAULT_EXTENT, never
        // smaller than one point
        int size = Math.max(1, GLYPH_SIZE * bounds.height() / DEFAULT_EXTENT);
        // The multiplication runs before the division to keep precision. A height of 16 gives
        // 19*16/32 = 9, and a height of 1 gives 0, which is raised to 1.
        Font2 font = new Font2(family, size, FontStyle.BOLD);
        Bitmap layout = canvas.layoutText(TextSource.of(value));
        int width = canvas.measureLayout(layout, font);
        TextMeasurer2 measurer = canvas.getTextMeasurer();
        int ascent = measurer.measureLineHeight(font);
        int descent = measurer.measureBaseline(font);
        // The glyph is centred horizontally. A glyph wider than the bounds gets a negative offset
        // and overhangs both sides equally.
        int drawX = bounds.x() + (bounds.width() - width) / 2;
        int drawY = bounds.y()
            + (bounds.height() - ascent) / 2 + descent;
        canvas.drawText(layout, drawX, drawY, font, ink);
    }

    /** Triangle x coordinates (tenths) at {@code inset}. */
    private static int[] xCoords(Rect bounds, int inset) {
        // Coordinates are scaled by ten so the inset works in tenths, and it counts double
        // sideways. For example, x 0, width 32 and inset 18 give x values 160, 284 and 36.
        int left = bounds.x() * 10;
        int width = bounds.width() * 10;
        return new int[] {left + width / 2, left + width - inset * 2,
            left + inset * 2};
    }

    /** Triangle y coordinates (tenths) at {@code inset}. */
    private static int[] yCoords(Rect bounds, int inset) {
        int top = bounds.y() * 10;
        int height = bounds.height() * 10;
        // The apex is at the top centre and the base runs along the bottom. For example, y 0,
        // height 32 and inset 18 give 36, 302 and 302.
        return new int[] {top + inset * 2, top + height - inset,
            top + height - inset};
    }

    /** The largest axis-aligned square centered inside {@code bounds}. */
    private static Rect squareInside(Rect bounds) {
        int width = bounds.width();
        int height = bounds.height();
        // For example, 40 by 32 gives a 32 square moved 4 to the right.
        int side = Math.min(width, height);
        return new Rect(bounds.x() + (width - side) / 2,
            bounds.y() + (height - side) / 2, side, side);
    }

    /** Integer channel blend: {@code toPercent} of {@code to}, the rest of {@code from}. */
    private static ArgbColor blend(ArgbColor from, ArgbColor to, int toPercent) {
        // Callers pass 12 to 38 percent, so each channel lands between the two inputs' channels.
        // The division truncates.
        int fromPercent = 100 - toPercent;
        return ArgbColor.ofRgb(
            (from.redByte() * fromPercent + to.redByte() * toPercent) / 100,
            (from.greenByte() * fromPercent + to.greenByte() * toPercent) / 100,
            (from.blueByte() * fromPercent + to.blueByte() * toPercent) / 100);
    }
}

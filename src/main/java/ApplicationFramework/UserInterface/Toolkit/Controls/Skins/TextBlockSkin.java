package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.ViewProxy;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.SizeRange;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextFlowLayout;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

import java.util.OptionalInt;

/**
 * Reusable visual definition for text block controls.
 */
public class TextBlockSkin implements ControlPainter<ViewProxy> {

    @Override
    public Size measure(final ViewProxy control, final LayoutContext context, final Constraints constraints) {
        final Theme theme = context.getTheme();
        final Font2 font = theme.get(ThemeTokens.bodyFont);
        final TextMeasurer2 measurer = context.getTextMeasurer();
        final int lineHeight = lineHeight(measurer, font);
        final int ascent = ascent(measurer, font, lineHeight);
        final int spacing = getSpacing(theme, font, lineHeight);
        // Baseline offset plus half the extra spacing, rounded up. With line height 16, offset 12
        // and spacing 20 this gives 12 + (5 / 2) = 14. paint computes the same value, so both
        // passes agree on line positions.
        final int advance = ascent + (spacing - lineHeight + 1) / 2;
        final int textSpacing = spacing;
        // Spacing above and below the text, widened to long so doubling cannot overflow.
        final long padding = theme.get(ThemeTokens.spacing) * 2L;
        final SizeRange widthRange = constraints.widthRange();
        final int width;
        // A fixed width is taken as is, without measuring the text.
        if (widthRange.isFixed()) {
            width = widthRange.getMinimum();
        } else {
            int preferredWidth = control.offsetAt(measurer, font);
            if (context.isWidthLimited()) {
                // When width is limited, the preferred width never exceeds the theme's message
                // line width.
                preferredWidth = Math.min(preferredWidth, theme.get(ThemeTokens.messageLineWidth));
            }
            width = widthRange.resolve(preferredWidth);
        }
        final SizeRange heightRange = constraints.heightRange();
        final int maxLines = resolveLineCount(heightRange, padding, textSpacing, advance);
        // Zero lines means no text height is available, so the block asks for padding plus one
        // spacing. Otherwise the text is laid out at the resolved width, capped at maxLines.
        final long desiredHeight = (maxLines == 0) ? padding + textSpacing : resolveMaxExtent(control.measure(measurer, font, width, maxLines), padding);
        final int height = heightRange.resolve(desiredHeight);
        return new Size(width, height);
    }

    @Override
    public void paint(final ViewProxy control, final PaintContext2 context) {
        final Rect bounds = control.getGeometry();
        final int width = bounds.width();
        final int height = bounds.height();
        // Nothing is painted in an empty area.
        if ((width == 0) || (height == 0)) {
            return;
        }
        final Theme theme = context.getTheme().toBuilder();
        final Integer spacing = theme.get(ThemeTokens.spacing);
        // Long arithmetic avoids overflow. A height no larger than the padding yields zero and
        // skips painting.
        final long innerHeight = Math.max(0L, (long) height - (spacing * 2L));
        if (innerHeight == 0L) {
            return;
        }
        final Font2 font = theme.get(ThemeTokens.bodyFont);
        final TextMeasurer2 measurer = context.getTextMeasurer();
        final int advance = lineHeight(measurer, font);
        final int ascent = ascent(measurer, font, advance);
        final int lineSpacing = getSpacing(theme, font, advance);
        final int baselineOffset = ascent + (lineSpacing - advance + 1) / 2;
        // clampLineCount always returns at least one line, even when innerHeight is less than one
        // spacing.
        final TextFlowLayout flow = control.measure(measurer, font, width, clampLineCount(innerHeight, lineSpacing, baselineOffset));
        final int x = bounds.x();
        // The text starts below the top padding. A sum outside the int range throws instead of
        // wrapping.
        final int y = toIntCoordinate((long) bounds.y() + spacing);
        final ArgbColor defaultColor = theme.get(ThemeTokens.text);
        ArgbColor defaultPaint = defaultColor;
        if (!control.isEnabled()) {
            defaultPaint = PlatformStyle.fromTheme(theme).adjustColor(theme, defaultColor);
        }
        control.draw(context, x, y, font, defaultPaint, flow);
    }

    /**
     * Resolves the adjusted text spacing for the current theme and font.
     *
     * @param theme active theme
     * @param font current body font
     * @param lineHeight nominal text line height
     * @return adjusted text spacing
     */
    private static int getSpacing(final Theme theme, final Font2 font, final int lineHeight) {
        return SkinMetrics2.forTheme(theme).adjustLength(font, lineHeight);
    }

    /**
     * Resolves the maximum layout extent exposed by the bounded flow layout.
     *
     * @param flow bounded flow layout
     * @param verticalPadding vertical padding contributed by the block
     * @return intrinsic extent for the current measurement pass
     */
    static long resolveMaxExtent(final TextFlowLayout flow, final long verticalPadding) {
        // 1048576 is the same line cap used by resolveLineCount and clampLineCount. A layout that
        // reaches it counts as complete.
        final boolean hasMoreLines = (flow.getLineCount() >= 1048576);
        if (!flow.isComplete() && !(hasMoreLines)) {
            // An incomplete layout below the cap reports the largest int, which leaves the final
            // height to the range.
            return Integer.MAX_VALUE;
        }
        return verticalPadding + flow.getHeight();
    }

    /**
     * Resolves how many text lines can be measured inside the supplied height range.
     *
     * @param heightRange requested vertical range
     * @param verticalPadding vertical padding contributed by the block
     * @param lineSpacing adjusted line spacing
     * @param textTop top of the first text line
     * @return maximum line count to request from the canvas
     */
    static int resolveLineCount(final SizeRange heightRange, final long verticalPadding, final int lineSpacing, final int textTop) {
        final OptionalInt maximum = heightRange.getMaximum();
        if (maximum.isEmpty()) {
            // With no maximum, the count is bounded only by the int-safe baseline limit and the
            // line cap.
            return Math.toIntExact(Math.min(maxLinesFor(lineSpacing, textTop), 1048576L));
        }
        final long textHeight = Math.max(0L, maximum.getAsInt() - verticalPadding);
        // Padding takes up the whole maximum. measure maps zero lines to padding plus spacing.
        if (textHeight == 0L) {
            return 0;
        }
        return clampLineCount(textHeight, lineSpacing, textTop);
    }

    /**
     * Clamps an available text height to a safe line count.
     *
     * @param textHeight height available for text lines
     * @param lineSpacing adjusted line spacing
     * @param textTop top of the first text line
     * @return safe line count
     */
    static int clampLineCount(final long textHeight, final int lineSpacing, final int textTop) {
        // Ceiling division, so a partial line still counts: height 50 with spacing 20 gives 3.
        // lineSpacing must be positive.
        final long requestedLineCount = (textHeight + lineSpacing - 1L) / lineSpacing;
        final long maxLines = maxLinesFor(lineSpacing, textTop);
        // The result stays between 1 and the smaller of the cap and maxLinesFor.
        return Math.toIntExact(Math.max(1L, Math.min(Math.min(requestedLineCount, maxLines), 1048576L)));
    }

    /**
     * Calculates the largest line count whose first baseline remains an int.
     *
     * @param lineSpacing adjusted line spacing
     * @param textTop top of the first text line
     * @return maximum safe line count
     */
    private static long maxLinesFor(final int lineSpacing, final int textTop) {
        // Keeps textTop + (n - 1) * lineSpacing within an int. textTop 14 with spacing 20 allows
        // 107374182 lines.
        return ((Integer.MAX_VALUE - (long) textTop) / lineSpacing) + 1L;
    }

    /**
     * Reads the current line height and validates the text measurer contract.
     *
     * @param measurer text measurer supplied by the layout or paint pass
     * @param font current body font
     */
    static int lineHeight(final TextMeasurer2 measurer, final Font2 font) {
        final int lineHeight = measurer.measureLineHeight(font);
        // A positive value is required because it becomes the divisor in line counting when
        // adjustLength returns it unchanged.
        if (lineHeight <= 0) {
            throw new IllegalStateException("text measurer returned a non-positive line height");
        }
        return lineHeight;
    }

    /**
     * Reads and validates the baseline offset produced by the text measurer.
     *
     * @param measurer text measurer supplied by the layout or paint pass
     * @param font current body font
     * @param lineHeight nominal text line height
     */
    static int ascent(final TextMeasurer2 measurer, final Font2 font, final int lineHeight) {
        final int ascent = measurer.measureBaseline(font);
        // The value must lie between 0 and lineHeight so the baseline stays inside its line.
        if ((ascent < 0) || (ascent > lineHeight)) {
            throw new IllegalStateException("text measurer returned an invalid ascent");
        }
        return ascent;
    }

    /**
     * Converts a long-domain coordinate after verifying it fits the pixel contract.
     *
     * @param value long-domain coordinate
     * @return integer coordinate
     */
    private static int toIntCoordinate(final long value) {
        // Throws instead of narrowing, so an out-of-range coordinate never wraps to the other
        // sign.
        if ((value < Integer.MIN_VALUE) || (value > Integer.MAX_VALUE)) {
            throw new IllegalStateException("text block coordinate is outside the integer domain");
        }
        return (int) value;
    }

}

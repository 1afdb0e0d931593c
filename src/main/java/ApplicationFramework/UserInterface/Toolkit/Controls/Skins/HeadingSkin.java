package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import static java.lang.Math.max;
import static java.lang.Math.min;
import static java.lang.Math.toIntExact;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlFacade;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.FontFamily;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

import java.util.OptionalInt;

/**
 * Lays out and paints a multi-line heading in the theme's title font, with at most a fixed number of lines.
 */
public final class HeadingSkin implements ControlPainter<ControlFacade> {

    /**
     * Always at least 1, enforced by the constructor. It is the upper bound for every line count
     * computed here.
     */
    private final int lineCount;
    private final boolean clampToMax;

    /**
     * Caps the heading at {@code maxLines} lines.
     */
    public HeadingSkin(int maxLines) {
        this(maxLines, true);
    }

    private HeadingSkin(int maxLines, boolean clampToMaxWidth) {
        // Zero or negative counts are rejected because linesFitting caps at this value and
        // promises at least one line.
        if (maxLines < 1) {
            throw new IllegalArgumentException("a heading needs at least one line");
        }
        lineCount = maxLines;
        clampToMax = clampToMaxWidth;
    }

    /** A skin whose measured line width is never capped at the theme's message line width. */
    public static HeadingSkin unclamped(int maxLines) {
        return new HeadingSkin(maxLines, /* clampToMaxWidth= */false);
    }

    @Override
    public Size measure(ControlFacade control, LayoutContext context, Constraints constraints) {
        final var theme = context.getTheme();
        final var font = theme.get(ThemeTokens.titleFont);
        final var measurer = context.getTextMeasurer();
        final var lineHeight = measurer.measureLineHeight(font);
        // A non-positive line height would make linesFitting divide by zero or go negative, so
        // measure fails loudly here.
        if (lineHeight <= 0) {
            throw new IllegalStateException("the text measurer returned a non-positive heading line height");
        }
        final var pad = 2L * theme.get(ThemeTokens.spacing); // Top and bottom inset
        final var horizontal = constraints.getHorizontal();
        final int width;
        if (horizontal.isFixed()) {
            width = horizontal.getMinimum();
        } else {
            var lineWidth = control.measure(measurer, font);
            // A multi-line heading may be capped at the theme's message line width.
            if (clampToMax && context.limitsLineWidth() && lineCount > 1) {
                lineWidth = min(lineWidth, theme.get(ThemeTokens.messageLineWidth));
            }
            width = horizontal.resolve(lineWidth);
        }
        // Measure at the granted width with as many lines as fit the maximum height.
        final var vertical = constraints.getVertical();
        final OptionalInt maxHeight = vertical.getMaximum();
        // Without a maximum height, the declared line count is used. With maximum 100 and spacing
        // 8, 84 / 20 gives 4 lines, capped at lineCount. A maximum below the insets still yields
        // one line.
        final var wrapLines = maxHeight.isEmpty() ? lineCount :
                              linesFitting(max(0L, maxHeight.getAsInt() - pad), lineHeight);
        final var run = control.layoutRun(measurer, font, width, wrapLines);
        final var painted = pad + run.getHeight();
        final var height = vertical.resolve(painted);
        return new Size(width, height);
    }

    @Override
    public void paint(ControlFacade control, PaintContext2 canvas) {
        final var bounds = control.getGeometry();
        final var width = bounds.getWidth();
        final var boundsHeight = bounds.getHeight();
        // Zero-size bounds paint nothing.
        if (width == 0 || boundsHeight == 0) {
            return;
        }
        final var theme = canvas.getEnvironment().getTheme();
        final var pad = theme.get(ThemeTokens.spacing);
        // Nothing to paint when the top and bottom insets leave no height.
        final var height = max(0L, boundsHeight - (2L * pad));
        if (height == 0) {
            return;
        }
        final var font = theme.get(ThemeTokens.titleFont);
        final var measurer = canvas.getTextMeasurer();
        // Lay out the runs for as many lines as fit the inner height.
        final var lh = measurer.measureLineHeight(font);
        // Unlike measure, paint silently skips a non-positive line height instead of throwing.
        if (lh <= 0) {
            return;
        }
        final var maxLines = linesFitting(height, lh);
        // Text starts one spacing below the top. toIntExact throws if y + spacing exceeds the int
        // range.
        control.paintRun(measurer, font, bounds.getX(), Math.toIntExact((long) bounds.getY() + pad), width, maxLines);

        // Per-run fonts and colors.
        final var family = new FontFamily(font);
        final var colorizer = new ThemeTextColors(theme);
        // The range of lines to paint.
        final var firstLine = control.indexOf(canvas);
        final var lastLine = control.lineOf(canvas);
        control.applyStyle(canvas, firstLine, lastLine);
        // The run matching the anchor gets an indicator while the control shows focus.
        final var anchor = control.getAnchor();
        final var showFocus = control.isSelected();
        final var darkPlate = SkinRenderer2.isThemeInverted(theme);
        canvas.pushClip(bounds);
        // The loop leaves only through continue or completion, so popClip always balances the
        // pushClip unless a call throws.
        for (var i = firstLine; i < lastLine; i++) {
            if (control.getRunEnd(i) == 0) {
                continue;
            }
            final var runFont = family.fontFor(control.getRunStyle(i), control.getRunFont(i));
            canvas.drawText(control.getLine(i), control.getRowAt(i), control.getLineEnd(i), runFont,
                            control.getRunBrush(i).applyPalette(colorizer));
            final var baseline = control.getBaseline(i);
            // A baseline of -1 never carries focus, even when the anchor is -1.
            final var carriesFocus = showFocus && baseline != -1 && baseline == anchor;
            if (carriesFocus) {
                RichTextSkin.drawIndicator(canvas, control, i, theme, darkPlate);
            }
        }
        canvas.popClip();
    }

    /** Whole lines that fit {@code height} at {@code lh}, at least one and at most the declared maximum. */
    private int linesFitting(long height, int lh) {
        // Height 84 at lh 20 gives 4, capped at lineCount. A height below lh still gives 1.
        return toIntExact(max(1L, min(height / lh, lineCount)));
    }
}

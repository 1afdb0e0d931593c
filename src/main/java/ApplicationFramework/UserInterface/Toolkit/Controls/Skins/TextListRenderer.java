/*
 * Measures and paints a text control in the title font. measure keeps a fixed width or resolves
 * the control's text width, and resolves a height of one line plus the theme spacing above and
 * below. paint centers the text run, then walks the lines from indexOf up to lineOf inside a clip.
 * Each non-empty line is drawn in a color chosen from the enabled state and its baseline. A line
 * gets a marker when the control is selected and the line's baseline equals the anchor.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlFacade;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.SizeRange;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.FontFamily;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Measures and paints a text list: the text is centered in the bounds, each line is drawn in its
 * item color, and lines matching the anchor of a selected list get a marker.
 */
public final class TextListRenderer implements ControlPainter<ControlFacade>
{
    private static final int UNIT = 1;

    @Override
    public Size measure(final ControlFacade control, final LayoutContext layoutContext, final Constraints constraints) {
        Theme theme = layoutContext.theme();
        Font2 titleFont = theme.get(ThemeTokens.titleFont);
        TextMeasurer2 textMeasurer = layoutContext.textMeasurer();

        int lineHeight = textMeasurer.measureLineHeight(titleFont);
        // Layout treats a non-positive line height as an error, while paint just skips drawing in
        // the same case.
        if (lineHeight <= 0) throw new IllegalStateException("the text measurer returned a non-positive line height");

        Integer vPadding = theme.get(ThemeTokens.spacing);
        SizeRange widthRange = constraints.widthRange();
        int width;
        if (widthRange.isFixed()) {
            width = widthRange.getMinimum();
        } else {
            // The control's text width is measured only when the width range is not fixed.
            long textWidth = control.measure(textMeasurer, titleFont);
            width = widthRange.resolve(textWidth);
        }
        // 2L makes the sum long before it reaches resolve, so a large spacing cannot overflow int.
        // For example, line height 16 with spacing 8 gives 32.
        int height = constraints.heightRange()
                                .resolve(lineHeight + 2L * vPadding);

        return new Size(width, height);
    }

    @Override
    public void paint(final ControlFacade control, final PaintContext2 context) {
        Rect bounds = control.getGeometry();
        int width = bounds.width();
        int height = bounds.height();
        // Zero width or height paints nothing.
        if (width == 0 || height == 0) return;

        Theme theme = context.getTheme()
                             .toBuilder();
        Font2 titleFont = theme.get(ThemeTokens.titleFont);
        TextMeasurer2 textMeasurer = context.getTextMeasurer();
        int lineHeight = textMeasurer.measureLineHeight(titleFont);
        // A line taller than the bounds is not drawn at all.
        if (lineHeight <= 0 || lineHeight > height) return;

        int textWidth = control.measure(textMeasurer, titleFont);
        // Text narrower than the bounds is centered, and wider text is left-aligned. Width 100
        // with text 60 gives offset 20, while text 140 gives max(0, -20) = 0.
        int leftEdge = Math.max(0, (width - textWidth) / 2);
        int x = bounds.left() + leftEdge;
        // This needs no clamp, because the check above ensures lineHeight is at most height.
        // Height 30 with line height 16 gives an offset of 7.
        int topEdge = bounds.top() + (height - lineHeight) / 2;
        control.paintRun(textMeasurer, titleFont, x, topEdge, width, UNIT);

        FontFamily family = new FontFamily(titleFont);
        ItemColors colors = new ItemColors(theme);
        // startLine is inclusive and endLine exclusive in the loop below.
        int startLine = control.indexOf(context);
        int endLine = control.lineOf(context);
        control.applyStyle(context, startLine, endLine);
        boolean enabled = control.isEnabled();
        // The line count is passed to selectItemColor as the current line, so a line whose
        // baseline equals this count gets the current color.
        int highlight = control.getLineCount();
        int anchor = control.getAnchor();
        boolean selected = control.isSelected();

        // The clip keeps text and markers inside the bounds, and it must be popped after the loop
        // to keep push and pop paired.
        context.pushClip(bounds);
        for (int line = startLine; line < endLine; line++) {
            int lineEnd = control.getRunEnd(line);
            // A line whose run ends at 0 gets neither text nor a marker.
            if (lineEnd == 0) continue;

            Font2 font = family.fontFor(control.getRunStyle(line), control.getRunFont(line));
            ArgbColor textColor = selectItemColor(control, line, colors, enabled, highlight, theme);
            context.drawText(control.getLine(line), control.getRowAt(line), control.getLineEnd(line), font, textColor);

            int selectedAnchor = control.getBaseline(line);
            // The -1 check means a line without a baseline never gets a marker, even when the
            // anchor is also -1.
            if (selected && selectedAnchor != -1 && selectedAnchor == anchor) drawItemMarker(context, control, line, theme);
        }

        context.popClip();
    }

    private static ArgbColor selectItemColor(final ControlFacade control, final int line, final ItemColors colors,
                                        final boolean enabled, final int currentLine, final Theme theme) {
        // A disabled control draws every line in the idle color, whatever its baseline.
        if (!enabled) return colors.idle();

        int highlight = control.getBaseline(line);
        // Lines without a baseline fall back to their run's own tone, in the theme's text colours.
        if (highlight == -1) return control.getRunBrush(line)
                                           .applyPalette(new ThemeTextColors(theme));

        // The current color is used when the baseline equals currentLine, and the selected color
        // for any other baseline.
        return highlight == currentLine ? colors.current() : colors.selected();
    }

    private static void drawItemMarker(final PaintContext2 context, final ControlFacade control, final int line,
                                       final Theme theme) {
        int itemWidth = control.getColumnAt(line);
        // A column width of zero or less means no marker is drawn.
        if (itemWidth <= 0) return;

        int left = control.getRowAt(line);
        int bottom = control.getLineEnd(line);
        int offset = control.getLineStart(line);
        int itemHeight = control.getGlyphWidth(line);
        // The marker's top is lineEnd minus lineStart and its height comes from getGlyphWidth. Its
        // stroke is the theme's focus ring width.
        Rect markerBounds = new Rect(left, bottom - offset, itemWidth, itemHeight);
        int markerStroke = theme.get(ThemeTokens.focusRingWidth);
        SkinPaintHelper.paintShadow(context, markerBounds, markerStroke);
    }
}

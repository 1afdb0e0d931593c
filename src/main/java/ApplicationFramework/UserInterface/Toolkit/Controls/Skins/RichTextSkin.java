package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlFacade;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.FontFamily;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/// Layout and paint for a rich-text control: styled runs, hyperlink
/// underlines, row markers, the active-row indicator and a trailing
/// ellipsis.
public class RichTextSkin implements ControlPainter<ControlFacade>{
    private static final int markerInsetDivisor = 4;
    /**
     * A single-character ellipsis, drawn after the last visible run.
     */
    private static final String ellipsis = String.valueOf('…');
    private static final int marginWidth = 4;

    /// Sizes the control from its measured text, capped to the message line
    /// width when the layout limits width; the height is resolved from the
    /// laid-out run plus the vertical padding.
    @Override
    public Size layout(ControlFacade peer, LayoutContext ctx, Constraints constraints) {
        var theme = ctx.getTheme();
        var font = theme.get(ThemeTokens.bodyFont);
        var measurer = ctx.getTextMeasurer();
        var textHeight = TextBlockSkin.lineHeight(measurer, font);
        var textAscent = TextBlockSkin.ascent(measurer, font, textHeight);
        // Padding above and below the text, kept in long so doubling the spacing cannot overflow;
        // a spacing of 6 gives 12.
        var paddedMinHeight = (long) theme.get(ThemeTokens.spacing) * 2;

        var horizontalRange = constraints.horizontal();
        int resolvedWidth;
        // A fixed width is taken as is, without measuring the text.
        if (horizontalRange.isFixed())
            resolvedWidth = horizontalRange.minimum();
        else {
            var textWidth = peer.measure(measurer, font);
            // When the layout limits width, the measured text width is capped at the theme's
            // message line width before the range resolves it.
            if (ctx.isWidthLimited())
                textWidth = Math.min(textWidth,
                    theme.get(ThemeTokens.messageLineWidth));
            resolvedWidth = horizontalRange.resolve(textWidth);
        }

        var verticalRange = constraints.vertical();
        var maxLines = TextBlockSkin.resolveLineCount(verticalRange,
            paddedMinHeight, textHeight, textAscent);

        long maxHeight;
        // With no lines to lay out, the height is one line plus the padding; spacing 6 and a line
        // height of 16 give 28.
        if (maxLines == 0) {
            maxHeight = paddedMinHeight + textHeight;
        } else {
            // The run is laid out at the resolved width, so its wrapping matches the width
            // returned.
            var run = peer.layoutRun(measurer, font, resolvedWidth, maxLines);
            maxHeight = TextBlockSkin.resolveMaxExtent(run, paddedMinHeight);
        }
        // The vertical range has the last word, so the result can be smaller or larger than the
        // text needs.
        var resolvedHeight = verticalRange.resolve(maxHeight);
        return new Size(resolvedWidth, resolvedHeight);
    }

    /// Lays the text out inside the vertical padding, or refreshes the
    /// control when no area is left.
    @Override
    public void init(ControlFacade control, LayoutContext layoutContext) {
        var geometry = control.getGeometry();
        var width = geometry.width();
        var height = geometry.height();

        // An empty area skips layout and only refreshes.
        if (width == 0 || height == 0) {
            control.refresh();
            return;
        }

        var theme = layoutContext.getTheme();
        var horizontalMargin = theme.get(ThemeTokens.spacing);
        // Subtracts the spacing above and below in long, then clamps at 0; height 20 with spacing
        // 12 gives 0, which only refreshes.
        var maxHeight = (long) height - ((long) horizontalMargin * 2);
        maxHeight = Math.max(0, maxHeight);

        if (maxHeight == 0) {
            control.refresh();
            return;
        }

        var font = theme.get(ThemeTokens.bodyFont);
        // The run starts below the top padding; the y coordinate throws rather than wrapping if it
        // leaves the int range.
        control.paintRunAt(layoutContext.getTextMeasurer(),
                font,
                geometry.x(),
                toIntCoordinate((long) geometry.y() + horizontalMargin),
                width,
                maxHeight);
    }

    /// Paints the visible runs with their markers, badges and indicators,
    /// then the trailing ellipsis.
    @Override
    public void render(ControlFacade control, PaintContext2 ctx) {
        var geometry = control.getGeometry();
        var width = geometry.width();
        var height = geometry.height();
        if (width == 0 || height == 0)
            return;

        var theme = ctx.getTheme().toBuilder();
        var horizontalMargin = theme.get(ThemeTokens.spacing);
        // Same padding rule as init: if the padding takes the whole height, nothing is painted.
        var maxHeight = Math.max(0L, (long) height - ((long) horizontalMargin * 2));
        if (maxHeight == 0)
            return;

        var font = theme.get(ThemeTokens.bodyFont);
        var start = control.indexOf(ctx);
        var stop = control.lineOf(ctx);
        control.applyStyle(ctx, start, stop);
        var family = new FontFamily(font);
        var themeInverted = SkinRenderer2.isThemeInverted(theme);
        var colors = new RichTextStyles(theme, themeInverted);
        var selected = control.isEnabled();
        var count = control.getCount();
        var hovered = control.getLineCount();
        var active = control.getAnchor();
        var focused = control.isSelected();
        var underlineWeight = theme.get(ThemeTokens.hyperlinkUnderlineGap);
        var y = theme.get(ThemeTokens.hyperlinkUnderlineThickness);
        var interactive = control.getCaret();
        // The background is filled first so markers, text, badges and indicators paint over it.
        ctx.pushClip(geometry);

        // Markers go down before any text so the text stays on top of them.
        drawMatchingMarkers(ctx, control, theme, horizontalMargin, interactive, start, stop);

        for (var index = start; index < stop; index++) {
            // Runs whose end is 0 draw nothing here, the same test the marker pass uses.
            if (control.getRunEnd(index) == 0)
                continue;

            var shown = family.fontFor(control.getRunStyle(index),
                control.getRunFont(index));
            var lines = control.getBaseline(index);
            var style = chooseRowStyle(control, index, colors, selected,
                isRowSelected(control, index, interactive), count, hovered);
            var value = control.getLine(index);
            var top = control.getRowAt(index);
            var left = control.getLineEnd(index);
            // The text shifts by one only on non-inverted themes, when enabled and when the run's
            // line equals the line-count value.
            var key = !themeInverted && selected && lines != -1 && lines == hovered;
            // Computed in long and narrowed with a range check; left 10 with the shift on gives
            // 11.
            long offset = (long) left + HyperlinkSkin.booleanToInt(key);
            ctx.drawText(value,
                top,
                toIntCoordinate(offset),
                shown,
                style);

            // Runs with no line (-1) get text only, with no badge and no indicator.
            if (lines == -1)
                continue;

            // Badges are drawn only on non-inverted themes.
            if (!themeInverted)
                drawBadge(ctx,
                    control,
                    index,
                    style,
                    underlineWeight,
                    y,
                    rowIsActive(lines, selected, count, hovered),
                    key);

            // The indicator needs both the selected state and a line equal to the anchor.
            if (focused && lines == active)
                drawIndicator(ctx, control, index, theme, themeInverted);
        }

        // Runs after the loop with `stop`, so the ellipsis can test whether painting ended at the
        // visible line count.
        drawEllipsis(ctx, control, stop, font,
            selected ? colors.primaryStyle() : colors.defaultStyle());

        ctx.popClip();
    }

    /// Appends an ellipsis after the last visible run when the control asks
    /// for one and painting stopped there.
    private static void drawEllipsis(PaintContext2 ctx, ControlFacade control, int index, Font2 font, ArgbColor format) {
        var data = control.isDirty();
        var count = control.getVisibleLines();
        // Only when the dirty flag is set, some lines are visible and painting stopped exactly at
        // the visible count.
        if (!data || count == 0 || index != count)
            return;

        var last = count - 1;
        // Adds the last run's column extent to its row position, placing the ellipsis at the run's
        // far end; 40 plus 25 gives 65.
        var top = toIntCoordinate((long) control.getRowAt(last) + control.getColumnAt(last));
        var left = control.getLineEnd(last);
        ctx.drawText(TextSource.of(ellipsis), top, left, font, format);
    }

    /// Marks every painted run whose line is `row`; `-1` marks nothing.
    /// @param ctx paint context
    /// @param control control peer
    /// @param theme active theme
    /// @param glyph width by which each marker is widened
    /// @param row line to mark, or `-1`
    /// @param start inclusive start of the run range
    /// @param end exclusive end of the run range
    private static void drawMatchingMarkers(PaintContext2 ctx, ControlFacade control, Theme theme, int glyph, int row, int start, int end) {
        // -1 means no line is marked, so no run is checked.
        if (row == -1)
            return;

        for (var index = start; index < end; index++) {
            if (control.getRunEnd(index) == 0)
                continue;

            if (control.getLineTop(index) != row)
                continue;

            drawMarker(ctx, control, index, theme, glyph);
        }
    }

    /// Fills a rounded marker behind one run, widened on each side by a
    /// quarter of `mask`.
    private static void drawMarker(PaintContext2 ctx, ControlFacade control, int edge, Theme theme, int mask) {
        var width = control.getColumnAt(edge);
        // Runs with no positive width get no marker.
        if (width <= 0)
            return;

        // Integer quarter of `mask`: a mask of 6 gives 1, shifting the marker left by 1 and
        // widening it by 2.
        var expansion = mask / 4;
        var x = (long) control.getRowAt(edge) - (long) expansion;
        var y = (long) control.getLineEnd(edge) - control.getLineStart(edge);
        var markerWidth = (long) width + 2L * expansion;
        var markerHeight = control.getGlyphWidth(edge);
        var outer = new Rect(toIntCoordinate(x), toIntCoordinate(y), toIntCoordinate(markerWidth), markerHeight);

        var radius = theme.get(ThemeTokens.cornerRadius);
        // Inverted themes get one base-colour fill; other themes get the selection fill plus an
        // overlay clipped to the rounded shape.
        if (SkinRenderer2.isThemeInverted(theme)) {
            var color = TrackSkin.getBaseColor(theme);
            ctx.fillRoundRect(outer, radius, color);
        } else {
            var selectionColor = theme.get(ThemeTokens.selection);
            ctx.fillRoundRect(outer, radius, selectionColor);

            // The clip keeps the background and split fill inside the rounded marker; the pop
            // below must stay paired with this push.
            ctx.pushRoundClip(outer, radius);
            var overlay = theme.get(ThemeTokens.selectionOverlayAppearance);
            SelectionOverlayPainter.paintBackground(ctx, outer);
            SelectionOverlayPainter.paintSplitFill(ctx, outer, overlay);
            ctx.popClip();
        }
    }

    /// Draws the active-row indicator over one run: a focus ring on inverted
    /// themes, a shadow otherwise.
    /// @param ctx paint context
    /// @param control control peer
    /// @param index run index
    /// @param theme active theme
    /// @param inverted `true` selects the focus-ring form
    static void drawIndicator(PaintContext2 ctx, ControlFacade control, int index, Theme theme, boolean inverted) {
        var width = control.getColumnAt(index);
        // Runs with no positive width get no indicator.
        if (width <= 0)
            return;

        var startX = control.getRowAt(index);
        var endY = control.getLineEnd(index);
        var runY = control.getLineStart(index);
        var rectHeight = control.getGlyphWidth(index);

        // The indicator's y is the line end minus the line start, checked against the int range.
        var endX = toIntCoordinate((long) endY - runY);
        var rect = new Rect(startX, endX, width, rectHeight);

        if (inverted) {
            // On inverted themes nothing is drawn until the context reports ready.
            if (!SkinPaintHelper.isReady(ctx))
                return;

            DoubleFocusRingPainter.paintFocusRing(ctx, theme, rect, 4, 0);
        } else {
            var height = theme.get(ThemeTokens.focusRingWidth);
            SkinPaintHelper.paintShadow(ctx, rect, height);
        }
    }

    /// Overlays a band along the top of `rect` when `hovered` is set.
    /// @param ctx paint context
    /// @param rect badge rectangle
    /// @param hovered `true` draws the band
    private static void drawUnderline(PaintContext2 ctx, Rect rect, boolean hovered) {
        if (!hovered)
            return;

        // The band covers the top half of the badge; a badge too short for a positive half draws
        // none.
        var underlineHeight = HyperlinkSkin.halve(rect.height());
        if (underlineHeight <= 0)
            return;

        var theme = ctx.getTheme();
        // The band takes the sheen's primary variant, its primary (surface start) colour.
        var variant = theme.toBuilder().get(ThemeTokens.gradientSheenAppearance).primaryVariant();
        var color = variant.getPrimary();
        var x = rect.x();
        var y = rect.y();
        var width = rect.width();
        var shape = new Rect(x, y, width, underlineHeight);
        ctx.fillRect(shape, color);
    }

    /// Fills a bar below a run's line, dropping the extra offset when the bar
    /// would not fit inside the run and skipping it when it still does not.
    private static void drawBadge(PaintContext2 ctx, ControlFacade control, int index, ArgbColor color, int mask, int baseHeight, boolean hovered, boolean shifted) {
        var runWidth = control.getColumnAt(index);
        if (runWidth <= 0 || baseHeight <= 0)
            return;

        // The bar height is `baseHeight` plus the unit term from `hovered` and `mask`.
        var barHeight = baseHeight + HyperlinkSkin.clampToUnit(hovered, mask);
        var lineEnd = control.getLineEnd(index);
        var shift = HyperlinkSkin.booleanToInt(shifted);
        // The bar sits `mask` below the line end, plus one when the text shift is on.
        long alignY = lineEnd + (long) mask;
        alignY += shift;
        // The bottom of the run: line end minus line start plus glyph width.
        long measured = (long) lineEnd - control.getLineStart(index)
            + control.getGlyphWidth(index);
        // Line end 20, start 4 and glyph width 18 give a bottom of 34; with mask 2, shift 1 and
        // height 12, 23 + 12 overflows, so the shift is dropped and 22 + 12 fits.
        if (alignY + barHeight > measured)
            alignY = lineEnd + (long) mask;
        // If the bar still does not fit without the shift, it is skipped.
        if (alignY + barHeight > measured)
            return;

        var y = toIntCoordinate(alignY);
        var x = control.getRowAt(index);
        var badge = new Rect(x, y, runWidth, barHeight);
        ctx.fillRect(badge, color);
        drawUnderline(ctx, badge, hovered);
    }

    /// @param row run index
    /// @param index line to match, or `-1`, which never matches
    /// @return `true` when the run lies on line `index`
    private static boolean isRowSelected(ControlFacade control, int row, int index) {
        return index != -1 && control.getLineTop(row) == index;
    }

    /// Picks the fill for one run from the enabled, selection and line state.
    private static ArgbColor chooseRowStyle(ControlFacade control, int row, RichTextStyles indexed, boolean enabled, boolean hovered, int visibleCount, int anchorRow) {
        var top = control.getBaseline(row);
        // Disabled runs ignore selection: no line gives the default style, otherwise the fallback
        // style.
        if (!enabled)
            return top == -1 ? indexed.defaultStyle() : indexed.fallbackStyle();

        // Selection beats every line-based rule below.
        if (hovered)
            return indexed.checkedStyle();

        // Runs with no line take their colour from their own brush.
        if (top == -1)
            return control.getRunBrush(row).resolveStyle(indexed);

        var count = top == visibleCount;
        var rowID = top == anchorRow;
        return indexed.styleFor(count, rowID);
    }

    static boolean rowIsActive(int lineNumber, boolean found, int active, int visible) {
        return HyperlinkSkin.isHighlighted(false, found, lineNumber == visible, lineNumber == active);
    }

    /// Narrows a coordinate computed in `long` back to `int`, failing rather
    /// than wrapping.
    /// @param value coordinate computed in `long`
    /// @return the same coordinate as `int`
    /// @throws IllegalStateException when the coordinate is outside the int range
    private static int toIntCoordinate(long value) {
        if (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE)
            throw new IllegalStateException(
                "rich text coordinate is outside the integer domain");

        return (int) value;
    }
}

/*
 * Measures and paints a month-grid calendar from a CalendarFacade. measure sizes a 7-column by
 * 6-row grid from theme metrics. paint draws, in order, the two navigation triangles with the
 * header text, the weekday label row with its separator bar, the day cells, and finally
 * TabHeaderSkin.paintBackground. Geometry comes from the facade; colors, fonts and sizes come from
 * the theme. Two per-instance caches keep state across paint calls: the two-character localized
 * day names, and the last label-overflow result, each keyed on the facade's locale and first day
 * of week.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.CalendarFacade;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ResolvedStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

import java.time.DayOfWeek;
import java.time.format.TextStyle;
import java.util.Locale;

/**
 * Skin for calendar controls.
 */
final class CalendarSkin implements ControlPainter<CalendarFacade> {

    /**
     * Base values handed to ThemeMetrics.metric for triangle width, triangle height and cell
     * insets; gridSpacing instead multiplies bounds in paintArrow, so its centre point is held at
     * ten times the bounds coordinates.
     */
    private static final int dayHeaderSize = 50;
    private static final int dayCellSize = 60;
    private static final int gridSpacing = 10;
    private static final int markerRadius = 3;
    private static final int borderWidth = 1;
    private static final int focusWidth = 1;
    private static final int cellPadding = 4;
    private static final int strokeWidth = 2;

    /**
     * Cache for dayLabel: the locale and first day the seven dayLabels were built for; both start
     * null, which forces the first build.
     */
    private Locale labelLocale;
    private DayOfWeek labelFirstDay;
    private final TextSource[] dayLabels = new TextSource[7];

    /**
     * Cache for labelsOverflow: the inputs of the last overflow check and its result; lastLocale
     * starts null, so the first call always measures.
     */
    private Locale lastLocale;
    private DayOfWeek lastFirstDay;
    private Font2 lastFont;
    private int lastLimit;
    private boolean lastOverflow;

    /**
     * Measure calendar size.
     */
    @Override
    public Size measure(CalendarFacade facade,
                        LayoutContext context,
                        Constraints constraints) {
        // The size does not depend on the facade at all, only on the theme; constraints.fit then
        // bounds it.
        Theme theme = context.getTheme();
        int width = CalendarMetrics.width(theme, 7);
        int height = CalendarMetrics.height(theme, 6);
        return constraints.fit(width, height);
    }

    /**
     * Paint the calendar.
     */
    @Override
    public void paint(CalendarFacade facade, PaintContext2 context) {
        Rect bounds = facade.getGeometry();
        // An empty geometry paints nothing, including the final background call.
        if (bounds.isEmpty()) {
            return;
        }

        Theme theme = context.getTheme().toBuilder();

        boolean enabled = facade.isEnabled();
        // Selection only counts while enabled; active later decides whether today's cell gets the
        // accent ring.
        boolean active = enabled && facade.isSelected();

        paintArrows(facade, context, theme, enabled);
        paintDayLabels(facade, context, theme, bounds, enabled);
        paintDayCells(facade, context, theme, enabled, active);

        // Runs after the cells, so anything it paints lands over them; its text color switches to
        // disabledForeground when the facade is disabled.
        TabHeaderSkin.paintBackground(
                facade,
                context,
                theme.get(ThemeTokens.detailFont),
                theme.get(enabled ? ThemeTokens.text : ThemeTokens.disabledForeground),
                theme.get(ThemeTokens.accent),
                theme.get(ThemeTokens.accentForeground)
        );
    }

    /**
     * Paint navigation arrows and header text.
     */
    private static void paintArrows(CalendarFacade facade,
                                    PaintContext2 context,
                                    Theme theme,
                                    boolean enabled) {
        ArgbColor base = theme.get(enabled
                ? ThemeTokens.text
                : ThemeTokens.disabledForeground);
        ArgbColor muted = theme.get(enabled
                ? ThemeTokens.muted
                : ThemeTokens.disabledForeground);
        ArgbColor disabled = theme.get(ThemeTokens.disabledForeground);

        // pickColor's first flag gates each triangle: the one in getPreviousButtonBounds is
        // disabled-colored unless isOutsideDaysVisible, then base when isMultipleSelection and
        // muted otherwise; the right-pointing one in getTitleBounds uses isNavigationVisible and
        // isRangeSelecting the same way.
        paintArrow(
                context,
                theme,
                facade.getPreviousButtonBounds(),
                pickColor(facade.isOutsideDaysVisible(), facade.isMultipleSelection(), base, muted, disabled),
                false
        );
        paintArrow(
                context,
                theme,
                facade.getTitleBounds(),
                pickColor(facade.isNavigationVisible(), facade.isRangeSelecting(), base, muted, disabled),
                true
        );

        Rect headerBounds = facade.getNavigationBounds();
        if (headerBounds.isEmpty()) {
            return;
        }

        Font2 titleFont = theme.get(ThemeTokens.bodyBoldFont);
        TextSource header = facade.getSubtitleText();
        TextMeasurer2 measurer = context.getTextMeasurer();

        int ascent = measurer.measureLineHeight(titleFont);
        int descent = measurer.measureBaseline(titleFont);

        int textX = headerBounds.x();
        // Centres the line vertically, then adds the measureBaseline value to reach the baseline;
        // e.g. height 30, line height 16, baseline 12 gives y + 7 + 12. A line taller than the
        // bounds is top-aligned instead of getting a negative offset.
        int textY = headerBounds.y()
                + Math.max(0, (headerBounds.height() - ascent) / 2)
                + descent;

        ArgbColor headerColor = facade.isFocusVisible() ? muted : base;

        // Popping in finally keeps the clip stack balanced even if drawText throws.
        context.pushClip(headerBounds);
        try {
            context.drawText(header, textX, textY, titleFont, headerColor);
        } finally {
            context.popClip();
        }
    }

    /**
     * Pick color based on enablement/state.
     */
    private static ArgbColor pickColor(boolean enabled,
                                       boolean active,
                                       ArgbColor activeColor,
                                       ArgbColor inactiveColor,
                                       ArgbColor disabledColor) {
        // A false first flag wins over the active flag.
        if (!enabled) {
            return disabledColor;
        }
        return active ? activeColor : inactiveColor;
    }

    /**
     * Paint a left/right arrow.
     */
    private static void paintArrow(PaintContext2 context,
                                   Theme theme,
                                   Rect bounds,
                                   ArgbColor color,
                                   boolean right) {
        if (bounds.isEmpty()) {
            return;
        }

        int width = ThemeMetrics.metric(theme, dayHeaderSize);
        int height = ThemeMetrics.metric(theme, dayCellSize);

        // Centre at ten times the bounds coordinates, computed in long so the multiply cannot
        // overflow int; e.g. x 20, width 16 gives 200 + 80 = 280.
        long cx = bounds.x() * (long) gridSpacing + (bounds.width() * (long) gridSpacing) / 2;
        long cy = bounds.y() * (long) gridSpacing + (bounds.height() * (long) gridSpacing) / 2;

        // xs[0] and xs[2] share apexX, forming the vertical back edge, while the tip sits at baseX
        // on the centre line; with right true the tip is at cx + width/2, so the triangle points
        // right, otherwise left.
        long apexX = right ? cx - width / 2 : cx + width / 2;
        long baseX = right ? cx + width / 2 : cx - width / 2;

        int[] xs = new int[3];
        int[] ys = new int[3];
        xs[0] = IndicatorPainter2.toIntSaturated(apexX);
        ys[0] = IndicatorPainter2.toIntSaturated(cy - height / 2);
        xs[1] = IndicatorPainter2.toIntSaturated(baseX);
        ys[1] = IndicatorPainter2.toIntSaturated(cy);
        xs[2] = xs[0];
        ys[2] = IndicatorPainter2.toIntSaturated(cy + height / 2);

        context.fillPolygon(xs, ys, 3, color);
    }

    /**
     * Paint day of week header labels and week separator.
     */
    private void paintDayLabels(CalendarFacade facade,
                                PaintContext2 context,
                                Theme theme,
                                Rect bounds,
                                boolean enabled) {
        int columns = facade.getDayCount();
        // Zero columns skips both the labels and the separator bar.
        if (columns == 0) {
            return;
        }

        // getFirstColumn supplies the column width and getLastRow the left edge of the first
        // column.
        int columnWidth = facade.getFirstColumn();
        int originX = facade.getLastRow();
        int top = bounds.y() + CalendarMetrics.headerHeight(theme);
        int height = CalendarMetrics.rowHeight(theme);

        Font2 font = theme.get(ThemeTokens.detailFont);
        ArgbColor color = theme.get(enabled
                ? ThemeTokens.muted
                : ThemeTokens.disabledForeground);

        // If any week-number text is wider than a column, every column shows the short weekday
        // name instead.
        boolean truncated = labelsOverflow(facade, context, font, columnWidth, columns);

        for (int i = 0; i < columns; i++) {
            // toIntExact throws ArithmeticException rather than wrapping; e.g. origin 12, width
            // 40, column 3 gives 132.
            int x = Math.toIntExact(originX + (long) i * columnWidth);
            TextSource label = truncated
                    ? dayLabel(facade, i)
                    : facade.getWeekNumberText(i);
            TabHeaderSkin.drawTextAt(context, label, x, top, columnWidth, height, font, color);
        }

        ArgbColor separator = theme.get(ThemeTokens.border);
        // The bar spans all columns directly under the label row, one theme line thick.
        int width = Math.toIntExact((long) columnWidth * columns);
        int y = top + height;
        int barHeight = ThemeInsets.lineThickness(theme);
        context.fillRect(new Rect(
                originX,
                y,
                width,
                barHeight
        ), separator);
    }

    /**
     * Check whether labels overflow.
     */
    private boolean labelsOverflow(CalendarFacade facade,
                                   PaintContext2 context,
                                   Font2 font,
                                   int columnWidth,
                                   int columns) {
        Locale locale = facade.getLocale();
        DayOfWeek firstDay = facade.getFirstDayOfWeek();
        // Hits only when locale, first day, font and column width all match the previous call.
        boolean cached = locale.equals(lastLocale)
                && firstDay == lastFirstDay
                && font.equals(lastFont)
                && columnWidth == lastLimit;

        if (cached) {
            return lastOverflow;
        }

        boolean overflow = false;
        // Measures every label, so the result is true if any one exceeds columnWidth.
        for (int i = 0; i < columns; i++) {
            TextSource label = facade.getWeekNumberText(i);
            int width = context.measureText(label, font);
            if (width > columnWidth) {
                overflow = true;
            }
        }

        lastLocale = locale;
        lastFirstDay = firstDay;
        lastFont = font;
        lastLimit = columnWidth;
        lastOverflow = overflow;

        return overflow;
    }

    /**
     * Get a cached, localized day label.
     */
    private TextSource dayLabel(CalendarFacade facade, int column) {
        Locale locale = facade.getLocale();
        DayOfWeek firstDay = facade.getFirstDayOfWeek();

        // Rebuilds all seven labels whenever locale or first day changes; otherwise reuses them.
        if (!locale.equals(labelLocale) || firstDay != labelFirstDay) {
            for (int i = 0; i < dayLabels.length; i++) {
                DayOfWeek day = firstDay.plus(i);
                String name = day.getDisplayName(TextStyle.SHORT_STANDALONE, locale);
                // Cuts by code points, so a surrogate pair is never split; names under two code
                // points stay whole, and a three-letter short name keeps its first two letters.
                int offset = name.offsetByCodePoints(
                        0,
                        Math.min(2, name.codePointCount(0, name.length()))
                );
                String subName = name.substring(0, offset);
                dayLabels[i] = TextSource.of(subName);
            }
            labelLocale = locale;
            labelFirstDay = firstDay;
        }

        // column must be 0 to 6, or the array access throws.
        return dayLabels[column];
    }

    /**
     * Paint each day cell with appropriate state styling.
     */
    private static void paintDayCells(CalendarFacade facade,
                                      PaintContext2 context,
                                      Theme theme,
                                      boolean enabled,
                                      boolean active) {
        Font2 font = theme.get(ThemeTokens.detailFont);
        ArgbColor primary = theme.get(ThemeTokens.text);
        ArgbColor muted = theme.get(ThemeTokens.disabledForeground);
        ArgbColor accentIdle = theme.get(ThemeTokens.accent);
        ArgbColor accentHover = theme.get(ThemeTokens.accentForeground);

        ThemeStyle face = theme.get(ThemeTokens.rowFaceAppearance);
        // resolvedFace supplies today's ring color (fill) and text color (border) below.
        ResolvedStyle resolvedFace = context.getTheme().keys()
                .resolveStyle(face, true, enabled, false, false, false);

        int offsetX = ThemeMetrics.metric(theme, borderWidth);
        int offsetY = ThemeMetrics.metric(theme, focusWidth);
        int cornerRadius = ThemeMetrics.metric(theme, cellPadding);
        int strokeSize = ThemeInsets.lineThickness(theme);

        int startCell = facade.getStartOffset();
        int totalCells = facade.getRowCount();

        for (int i = 0; i < totalCells; i++) {
            // Days for which isDayEnabled is false are skipped entirely, number included.
            if (!facade.isDayEnabled(i)) {
                continue;
            }

            Rect cellBounds = facade.getCellBounds(i);
            // outside and firstCell are forced false when disabled, so a disabled calendar shows
            // neither the start-cell ring nor primary text.
            boolean outside = enabled && facade.isOtherMonth(i);
            boolean selected = facade.isSelected(i);
            boolean firstCell = enabled && i == startCell;
            boolean today = facade.isToday(i);

            // The ring rectangle is wider than the cell by offsetX per side and shorter by offsetY
            // at top and bottom, with its height floored at zero.
            Rect textRect = new Rect(
                    cellBounds.x() - offsetX,
                    cellBounds.y() + offsetY,
                    cellBounds.width() + 2 * offsetX,
                    Math.max(0, cellBounds.height() - 2 * offsetY)
            );

            // Only a selected day for which isOtherMonth is true starts in primary; every other
            // day starts in the disabledForeground color.
            ArgbColor color = (outside && selected) ? primary : muted;

            // Priority order: the start cell, or today while active, gets the accent ring and
            // accentForeground text; otherwise today gets the resolved ring and text color;
            // otherwise an enabled hovered day gets a square edge and keeps its color.
            if (firstCell || (today && active)) {
                context.strokeRoundRect(textRect, cornerRadius, accentIdle);
                color = accentHover;
            } else if (today) {
                context.strokeRoundRect(textRect, cornerRadius, resolvedFace.fill());
                color = resolvedFace.border();
            } else if (enabled && facade.isHovered(i)) {
                SkinRenderer2.paintSquareEdge(context, textRect, cornerRadius, accentIdle, strokeSize);
            }

            // The number is centred in the unmodified cell bounds, not in textRect.
            TabHeaderSkin.drawCentered(
                    context,
                    facade.getDayLabel(i),
                    cellBounds,
                    font,
                    color
            );
        }
    }
}

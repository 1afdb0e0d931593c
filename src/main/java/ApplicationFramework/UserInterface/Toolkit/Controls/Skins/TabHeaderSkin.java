/*
 * Sizes and paints a calendar-style CalendarFacade. measure and paint first ask SkinStyle for an
 * override painter and hand the whole job to it when one is returned. The default size is seven
 * cells wide and eight cells plus one row tall. Default painting fills the surface, then draws
 * four passes in a fixed order, each over the last: the navigation arrows and subtitle, a row of
 * labels from getWeekNumberText, the day cells with their backgrounds, frames, labels and tick
 * marks, and finally the close glyph. drawCentered and drawTextAt centre every text bitmap inside
 * its box.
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
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Bitmap;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Border;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.SelectionOverlayAppearance;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

public class TabHeaderSkin implements ControlPainter<CalendarFacade> {
    /**
     * The multiplication sign, drawn centred in the header bounds as the close glyph.
     */
    static final  TextSource    closeGlyph  = TextSource.of("\u00D7");
    /**
     * Inset used to place the 2-pixel hover frame inside a day cell.
     */
    static final  int           padding     = 3;
    /**
     * Half the arrow's extent, as a percentage of the shorter side of its bounds.
     */
    private static final  int   edgePercent = 30;
    private static final  int   scalePercent= 100;
    /**
     * Default stroke width passed to fillPolygon for the tick mark. It is theme-scaled only when
     * high is set.
     */
    private static final  int   crossInset  = 16;
    private static final  int   borderWidth = 3;
    /**
     * Passed as the last fillPolygon argument when drawing the arrows.
     */
    private static final  int   iconSize    = 16;
    @Override public Size measure(CalendarFacade facade, LayoutContext layoutContext, Constraints constraints) {
        final ControlPainter override = SkinStyle.forSource(layoutContext).as();
        if(override != null) return override.measure(facade, layoutContext, constraints);
        return measureDefault(layoutContext, constraints);
    }
    /**
     * Example: a cell extent of 30 and a row height of 24 give 210 by 264. The long arithmetic
     * keeps large theme values from overflowing before the constraints clamp them.
     */
    static Size measureDefault(LayoutContext layoutContext, Constraints constraints) {
        final var settings = layoutContext.getTheme();
        final int cellExtent = settings.get(ThemeTokens.datePickerCellExtent);
        final int rowHeight = settings.get(ThemeTokens.rowHeight);
        return constraints.constrain(cellExtent * 7L, cellExtent * 8L + rowHeight);
    }
    @Override public void paint(CalendarFacade facade, PaintContext2 canvas) {
        final ControlPainter override = SkinStyle.forSettings(canvas).as();
        if(override != null) {
            override.paint(facade, canvas);
            return;
        }
        // All colours and the font are read from this one theme snapshot, so every pass uses the
        // same tokens.
        final var settings = canvas.getTheme().toBuilder();
        canvas.fillRectangle(facade.getGeometry(), settings.get(ThemeTokens.surface));
        final Font2 font = settings.get(ThemeTokens.bodyFont);
        final ArgbColor textToken = settings.get(ThemeTokens.text);
        final ArgbColor mutedToken = settings.get(ThemeTokens.muted);
        final ArgbColor disabledToken = settings.get(ThemeTokens.disabledForeground);
        final ArgbColor selectionToken = settings.get(ThemeTokens.selection);
        final ArgbColor accentToken = settings.get(ThemeTokens.accent);
        final ArgbColor focusToken = settings.get(ThemeTokens.focus);
        final ArgbColor controlForegroundColor = settings.get(ThemeTokens.accentForeground);
        // Here the accent token acts as the pressed-button background and accentForeground as its
        // foreground.
        paintBorders(facade, canvas, font, textToken, disabledToken, accentToken, controlForegroundColor);
        paintItems(facade, canvas, font, mutedToken);
        // Argument positions remap tokens: the selection token becomes paintItem's
        // controlBackgroundColor, used for today cells, and the accent token becomes
        // selectionBackground, used for the selected cell.
        paintItem(facade, canvas, font, textToken, mutedToken, disabledToken, selectionToken, accentToken, focusToken, controlForegroundColor);
        paintBackground(facade, canvas, font, textToken, accentToken, controlForegroundColor);
    }
    /**
     * Combines the family and style of the bold body font with the size of the caption font.
     */
    static Font2 createFont(Theme settings) {
        final Font2 captionFont = settings.get(ThemeTokens.captionFont);
        final Font2 weekdaysFont = settings.get(ThemeTokens.bodyBoldFont);
        return new Font2(weekdaysFont.getFamily(), captionFont.getSize(), weekdaysFont.getStyle());
    }
    /**
     * Largest square centred in the bounds after removing the inset on each side, never negative.
     * Example: 40x30 with inset 5 gives side 20 at x+10, y+5.
     */
    static Rect insetSquare(Rect bounds, int inset) {
        final int width = bounds.getWidth();
        final int height = bounds.getHeight();
        final int side = Math.max(0, Math.min(width, height) - 2 * inset);
        final int x = bounds.getX() + (width - side) / 2;
        final int y = bounds.getY() + (height - side) / 2;
        return new Rect(x, y, side, side);
    }
    /**
     * Paints three regions in turn: the previous button, the title bounds (which get the
     * right-pointing arrow) and the navigation bounds (which get the subtitle text). Each region
     * is filled with the accent background, and its foreground switches to the accent foreground,
     * only while its own flag is set. Otherwise the arrows use the normal or the disabled colour,
     * chosen by a second flag.
     */
    private static void paintBorders(CalendarFacade facade, PaintContext2 canvas,
            Font2 font, ArgbColor normalForeground, ArgbColor disabledForeground,
            ArgbColor controlBackgroundColor, ArgbColor controlForegroundColor) {
        final Rect previousBounds = facade.getPreviousButtonBounds();
        if(facade.isMultipleSelection()) {
            canvas.fillRectangle(previousBounds, controlBackgroundColor);
        }
        final ArgbColor prevArrowForeground = facade.isOutsideDaysVisible()
                ? normalForeground
                : disabledForeground;
        drawArrow(canvas, previousBounds, facade.isMultipleSelection()
                ? controlForegroundColor
                : prevArrowForeground, true);
        final Rect titleBounds = facade.getTitleBounds();
        if(facade.isRangeSelecting()) {
            canvas.fillRectangle(titleBounds, controlBackgroundColor);
        }
        final ArgbColor nextArrowForeground = facade.isNavigationVisible()
                ? normalForeground
                : disabledForeground;
        drawArrow(canvas, titleBounds, facade.isRangeSelecting()
                ? controlForegroundColor
                : nextArrowForeground,false);
        final Rect headerBounds = facade.getNavigationBounds();
        final boolean headerInUse = facade.isFocusVisible();
        if(headerInUse) {
            canvas.fillRectangle(headerBounds, controlBackgroundColor);
        }
        final ArgbColor headerForegroundColor = headerInUse
                ? controlForegroundColor
                : normalForeground;
        drawCentered(canvas, facade.getSubtitleText(), headerBounds,
                font, headerForegroundColor);
    }
    /**
     * Works in tenths of a pixel so that a half-pixel centre stays exact. Example: bounds 20x16 at
     * (100,50) give edge 48 and centre (1100,580). A previous arrow then has its head at x 1052
     * and its tips at x 1148, pointing left. toIntExact throws if a coordinate exceeds int.
     */
    private static void drawArrow(PaintContext2 canvas, Rect bounds,
            ArgbColor argb, boolean isPrevious) {
        final int width = bounds.getWidth();
        final int height = bounds.getHeight();
        // Empty or inverted bounds draw nothing.
        if(width <= 0 || height <= 0) return;
        final int scale = 10;
        final long edge = (long) Math.min(width, height) * scale * edgePercent / 100;
        final int left = bounds.getX();
        final int top = bounds.getY();
        final long centerX = left * (long) scale + (long) width * scale / 2;
        final long centerY = top * (long) scale + (long) height * scale / 2;
        final long headX = isPrevious ? centerX - edge : centerX + edge;
        final long tipX = isPrevious ? centerX + edge : centerX - edge;
        final int[] xPoints = new int[3];
        final int[] yPoints = new int[3];
        xPoints[0] = Math.toIntExact(tipX);
        yPoints[0] = Math.toIntExact(centerY - edge);
        xPoints[1] = Math.toIntExact(headX);
        yPoints[1] = Math.toIntExact(centerY);
        xPoints[2] = Math.toIntExact(tipX);
        yPoints[2] = Math.toIntExact(centerY + edge);
        canvas.fillPolygon(xPoints, yPoints, 3, argb, iconSize);
    }
    /**
     * Draws one label per index up to getDayCount, each in a square box whose side is
     * getSelectedRow. The boxes step right by that side, starting at x getLastRow, at y
     * getLastColumn minus the side. Example: side 30, start 10, last column 70 puts index 2 at
     * (70,40). A side of zero or less makes drawTextAt skip every label.
     */
    static void paintItems(CalendarFacade facade, PaintContext2 canvas,
            Font2 font, ArgbColor foreground) {
        final int headerRow = facade.getSelectedRow();
        final int headerCol = facade.getLastRow();
        final int headerWidth = Math.toIntExact((long) facade.getLastColumn() - headerRow);
        final int dayCount = facade.getDayCount();
        for(int day = 0; day < dayCount; day++) {
            final int width = Math.toIntExact(headerCol + (long) day * headerRow);
            drawTextAt(canvas, facade.getWeekNumberText(day), width, headerWidth, headerRow, headerRow,
                    font, foreground);
        }
    }
    /**
     * Visits indexes up to getRowCount and skips those that isDayEnabled rejects. The cell whose
     * index equals getStartOffset counts as selected. Backgrounds take priority: selected, then
     * today, then hovered, so a cell gets at most one of them. A focused week band is filled
     * afterwards and can cover that background.
     */
    private static void paintItem(CalendarFacade facade, PaintContext2 canvas,
            Font2 font, ArgbColor normalForeground, ArgbColor mutedForeground,
            ArgbColor disabledForeground, ArgbColor controlBackgroundColor,
            ArgbColor selectionBackground, ArgbColor focusBorderColor, ArgbColor selectionForeground) {
        final int first = facade.getStartOffset();
        final var settings = canvas.getTheme().toBuilder();
        final SelectionOverlayAppearance appearance = settings.get(ThemeTokens.selectionOverlayAppearance);
        final Border borderAppearance = settings.get(ThemeTokens.gradientSheenAppearance);
        final Integer cornerRadius = settings.get(ThemeTokens.cornerRadius);
        final int days = facade.getRowCount();
        for(int day = 0; day < days; day++) {
            if(!facade.isDayEnabled(day)) continue;
            final Rect cell = facade.getCellBounds(day);
            final boolean selected = day == first;
            final Rect weekBounds = facade.getWeekBounds(day);
            final boolean weekBoundsVisible = weekBounds.getWidth() > 0 && weekBounds.getHeight() > 0;
            final boolean weekHasFocus = facade.isFocused(day);
            final boolean today = facade.isToday(day);
            final boolean highlighted = facade.isHovered(day);
            if(selected) {
                canvas.fillRectangle(cell, selectionBackground);
            }
            else if(today) {
                paintHighlight(canvas, cell, controlBackgroundColor, appearance);
            }
            else if(highlighted) {
                paintIcon(canvas, cell, cornerRadius, borderAppearance);
            }
            if(weekHasFocus) {
                canvas.fillRectangle(weekBounds, selectionBackground);
            }
            final int width = cell.getWidth();
            final int height = cell.getHeight();
            // The theme's selection foreground serves as the frame colour for non-selected cells
            // and as the label colour for today.
            final ArgbColor raw = settings.get(ThemeTokens.selectionForeground);
            // The frame is inset by padding minus 1, that is 2 pixels per side, so its size is the
            // cell minus 4. The check that width and height exceed padding + 1 (4) keeps that size
            // positive. Example: a 40x40 cell at (x,y) gets a 36x36 frame at (x+2,y+2).
            if(highlighted && width > padding + 1 && height > padding + 1) {
                final int left = cell.getX();
                final int top = cell.getY();
                final Rect dayFrame = new Rect(left + padding - 1, top + padding - 1,
                        width - 2 * padding + 2, height - 2 * padding + 2);
                final ArgbColor dayFrameColor = SkinPaintHelper.resolveColor(settings, selected
                        ? selectionForeground
                        : raw);
                // Selected or today cells use the resolved theme colour; other hovered cells use
                // the focus colour. The stroke is 2.
                canvas.drawOutline(dayFrame, selected || today
                        ? dayFrameColor
                        : focusBorderColor, 2);
            }
            final boolean otherMonth = facade.isOtherMonth(day);
            final boolean dayInFocus = facade.isSelected(day);
            // Base colour: today wins, then isSelected picks the normal colour, and anything else
            // is muted.
            final ArgbColor dayBaseForeground = today ?
                    raw :
                    dayInFocus ?
                    normalForeground :
                    mutedForeground;
            // When isOtherMonth is false the label always uses the disabled colour. When it is
            // true, a selected cell uses the selection foreground and others use the base colour.
            final ArgbColor dayForeground = otherMonth ?
                    selected ? selectionForeground :
                    dayBaseForeground :
                    disabledForeground;
            drawCentered(canvas, facade.getDayLabel(day), cell, font, dayForeground);
            // The tick is drawn only when the week bounds have a positive size, in the selection
            // foreground for a focused week or the selected cell.
            if(weekBoundsVisible) {
                paintCross(canvas, weekBounds, weekHasFocus || selected
                        ? selectionForeground
                        : dayBaseForeground, false);
            }
        }
    }
    /**
     * Builds three tick-shaped points (left middle, low vertex, upper right) from insets of a
     * fifth of the width and a third of the height, each at least 1. Example: bounds (0,0,50,30)
     * give (10,15), (20,20) and (40,10), scaled by 10 like drawArrow's coordinates.
     */
    static void paintCross(PaintContext2 canvas, Rect bounds,
            ArgbColor argb, boolean high) {
        final int width = bounds.getWidth();
        final int height = bounds.getHeight();
        if(width <= 0 || height <= 0) return;
        final var settings = canvas.getTheme().toBuilder();
        int strokeWidth = crossInset;
        if(high) strokeWidth = ThemeMetrics.scale(settings, strokeWidth);
        final int left = bounds.getX();
        final int top = bounds.getY();
        final int horizontalInset = Math.max(1, width / 5);
        final int verticalInset = Math.max(1, height / 3);
        final int lowerLeftX = Math.toIntExact(left + (long) horizontalInset);
        final int lowerLeftY = Math.toIntExact(top + height / 2L);
        final int vertexX = Math.toIntExact(left + width * 2L / 5);
        final int vertexY = Math.toIntExact(top + (long) height - verticalInset);
        final int upperRightX = Math.toIntExact(left + (long) width - horizontalInset);
        final int upperRightY = Math.toIntExact(top + (long) verticalInset);
        final int scale = 10;
        final int[] xPoints = new int[3];
        final int[] yPoints = new int[3];
        xPoints[0] = Math.toIntExact((long) lowerLeftX * scale);
        yPoints[0] = Math.toIntExact((long) lowerLeftY * scale);
        xPoints[1] = Math.toIntExact((long) vertexX * scale);
        yPoints[1] = Math.toIntExact((long) vertexY * scale);
        xPoints[2] = Math.toIntExact((long) upperRightX * scale);
        yPoints[2] = Math.toIntExact((long) upperRightY * scale);
        canvas.fillPolygon(xPoints, yPoints, 3, argb, strokeWidth);
    }
    /**
     * Solid fill first, then the SelectionOverlayPainter layers in this order over it.
     */
    private static void paintHighlight(PaintContext2 canvas, Rect bounds,
            ArgbColor background, SelectionOverlayAppearance appearance) {
        canvas.fillRectangle(bounds, background);
        SelectionOverlayPainter.paintBackground(canvas, bounds);
        SelectionOverlayPainter.paintSplitFill(canvas, bounds, appearance);
        SelectionOverlayPainter.paintSingleFill(canvas, bounds, appearance);
    }
    /**
     * Used for hovered cells. It paints the surface first and then the highlight frame, both with
     * the theme's corner radius and gradient-sheen border.
     */
    private static void paintIcon(PaintContext2 canvas, Rect bounds,
            int cornerRadius, Border appearance) {
        SkinPainter3.paintSurface(canvas, bounds, cornerRadius, appearance);
        SkinPainter3.paintHighlightFrame(canvas, bounds, cornerRadius, appearance);
    }
    /**
     * The header bounds get the accent fill and accent foreground while the facade has a
     * selection, and the normal foreground otherwise.
     */
    static void paintBackground(CalendarFacade facade,
            PaintContext2 canvas, Font2 font, ArgbColor normalForeground,
            ArgbColor controlBackgroundColor, ArgbColor controlForegroundColor) {
        final Rect closeBounds = facade.getHeaderBounds();
        if(facade.hasSelection()) {
            canvas.fillRectangle(closeBounds, controlBackgroundColor);
        }
        final ArgbColor closeForeground = facade.hasSelection()
                ? controlForegroundColor
                : normalForeground;
        drawCentered(canvas, closeGlyph, closeBounds, font, closeForeground);
    }
    static void drawCentered(PaintContext2 canvas, TextSource text, Rect bounds,
            Font2 font, ArgbColor foreground) {
        drawTextAt(canvas, text, bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), font, foreground);
    }
    /**
     * Centres the text bitmap in the box (x, y, cx, cy) and returns at once for an empty box. The
     * horizontal offset is half the spare width and the vertical offset is half the spare line
     * height plus the baseline. Example: box 30x30, text width 12, line height 16, baseline 12
     * gives x+9 and y+7+12. Text wider or taller than the box is clamped to offset 0, so it starts
     * at the box edge instead of moving outside it.
     */
    static void drawTextAt(PaintContext2 canvas, TextSource text, int x, int y,
            int cx, int cy, Font2 font, ArgbColor foreground) {
        if(cx <= 0 || cy <= 0) return;
        final Bitmap layout = canvas.layoutText(text);
        final int baselineX = Math.toIntExact(x + (long) Math.max(0, (cx - canvas.measureText(text, font)) / 2));
        final TextMeasurer2 measurer = canvas.getTextMeasurer();
        final int baselineY = Math.toIntExact(y + (long) Math.max(0, (cy - measurer
                .measureLineHeight(font)) / 2) + measurer.measureBaseline(font));
        canvas.drawBitmapText(layout, baselineX, baselineY,
                font, foreground);
    }
}

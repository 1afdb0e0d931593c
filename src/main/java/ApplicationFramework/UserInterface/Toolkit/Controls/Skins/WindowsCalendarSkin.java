/*
 * Paints a calendar facade in layered passes, each drawn over the previous one. The passes are the
 * background, two arrow buttons and a title, a header band, the TabHeaderSkin items, the per-day
 * cells, and a close-glyph button. paint reads fonts, the text and muted colours, the fill
 * appearance and the corner radius once and passes them down, while the header, arrow and day
 * passes look up picker metrics themselves. Measuring ignores the view and uses TabHeaderSkin's
 * default size.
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
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.BorderTheme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.AccentFillAppearance;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.WindowsPickerAppearance;

final class WindowsCalendarSkin implements ControlPainter<CalendarFacade> {
    @Override
    public Size measure(CalendarFacade view, LayoutContext context, Constraints constraints) {
        return TabHeaderSkin.measureDefault(context, constraints);
    }

    @Override
    public void paint(CalendarFacade view, PaintContext2 context) {
        Theme theme = context.getTheme().toBuilder();
        Rect geometry = view.getGeometry();
        BorderTheme fillAppearance = theme.get(ThemeTokens.controlFillAppearance);
        // The background must come first; every later pass paints on top of it.
        context.fillRect(geometry, fillAppearance.getBackground());
        Font2 font = theme.get(ThemeTokens.bodyFont);
        Font2 boldFont = theme.get(ThemeTokens.bodyBoldFont);
        Font2 itemFont = TabHeaderSkin.createFont(theme);
        ArgbColor text = theme.get(ThemeTokens.text);
        ArgbColor muted = theme.get(ThemeTokens.muted);
        int cornerRadius = theme.get(ThemeTokens.cornerRadius);

        // Reordering these calls changes which layer covers which, since cells, header and buttons
        // may overlap.
        paintArrows(view, context, boldFont, text, muted, fillAppearance, cornerRadius);
        paintHeader(view, context, theme);
        TabHeaderSkin.paintItems(view, context, itemFont, text);
        paintItems(view, context, theme, font, text, muted);
        paintTrack(view, context, font, text, muted, fillAppearance, cornerRadius);
    }

    private static void paintHeader(CalendarFacade view, PaintContext2 context, Theme theme) {
        WindowsPickerAppearance appearance = theme.get(ThemeTokens.windowsPickerAppearance);
        int trackHeight = ThemeMetrics.metric(theme, appearance.getHeaderHeight());
        Rect rect = view.getGeometry();
        int selectedRow = view.getSelectedRow();
        // The band's top is lastColumn minus selectedRow minus the scaled header height, computed
        // in long; toIntExact throws ArithmeticException if the result leaves int range. For
        // example, 300, 20 and 2 put the band at y 278.
        long baseY = (long) view.getLastColumn() - selectedRow - trackHeight;
        int y = Math.toIntExact(baseY);
        int x = rect.getX();
        int width = rect.getWidth();
        ArgbColor strokeColor = theme.get(ThemeTokens.controlStrokeAppearance).getColor();
        // The band spans the full geometry width and is filled with the control stroke colour.
        context.fillRect(new Rect(x, y, width, trackHeight), strokeColor);
    }

    private static void paintArrows(CalendarFacade view, PaintContext2 context,
                                                Font2 headerFont, ArgbColor text, ArgbColor muted,
                                                BorderTheme fillAppearance, int cornerRadius) {
        ArgbColor hover = fillAppearance.getFocusColor();
        ArgbColor normal = fillAppearance.getArrowColor();
        ArgbColor mutedArrow = fillAppearance.getArrowDisabledColor();

        Rect previousArrow = view.getPreviousButtonBounds();
        // The hover background behind the left arrow follows isMultipleSelection, while the
        // arrow's own colour follows isOutsideDaysVisible.
        if (view.isMultipleSelection()) {
            context.fillRoundedRect(previousArrow, cornerRadius, hover);
        }
        paintArrow(context, previousArrow, view.isOutsideDaysVisible() ? normal : mutedArrow, true);

        // The right-pointing arrow sits in the title bounds; its hover follows isRangeSelecting
        // and its colour follows isNavigationVisible.
        Rect nextArrow = view.getTitleBounds();
        if (view.isRangeSelecting()) {
            context.fillRoundedRect(nextArrow, cornerRadius, hover);
        }
        paintArrow(context, nextArrow, view.isNavigationVisible() ? normal : mutedArrow, false);

        Rect title = view.getNavigationBounds();
        boolean showHover = view.isFocusVisible();
        if (showHover) {
            context.fillRoundedRect(title, cornerRadius, hover);
        }
        // When the title shows its hover background, its text switches from the normal text colour
        // to muted.
        ArgbColor titleColor = showHover ? muted : text;
        TabHeaderSkin.drawCentered(context, view.getSubtitleText(), title, headerFont, titleColor);
    }

    private static void paintArrow(PaintContext2 context, Rect rect, ArgbColor color, boolean pointingLeft) {
        // An empty rect returns before any theme lookup or polygon work.
        if (rect.isEmpty()) {
            return;
        }

        Theme theme = context.getTheme().toBuilder();
        WindowsPickerAppearance appearance = theme.get(ThemeTokens.windowsPickerAppearance);
        int arrowSize = ThemeMetrics.metric(theme, appearance.getBarWidth());
        int arrowOffset = ThemeMetrics.metric(theme, appearance.getBarSpacing());
        // Polygon coordinates are scaled by 10
        long centerX = (long) rect.getX() * 10 + (long) rect.getWidth() * 10 / 2;
        // For example, x 100 and width 24 give centerX 1000 + 120 = 1120; the vertical centre is
        // found the same way.
        long centerY = (long) rect.getY() * 10 + (long) rect.getHeight() * 10 / 2;
        // Integer halving drops odd remainders: arrowSize 8 and offset 7 give half 4 and shift 3,
        // so the tip and the base sit 3 either side of the centre and the base spans centre ±4.
        int half = arrowSize / 2;
        int shift = arrowOffset / 2;
        // A left arrow has its tip left of centre and its base right; a right arrow swaps them.
        long tipX = pointingLeft ? centerX - shift : centerX + shift;
        long baseX = pointingLeft ? centerX + shift : centerX - shift;
        int[] xs = new int[3];
        int[] ys = new int[3];
        // Points run base top, tip, base bottom; toIntExact throws if a scaled coordinate exceeds
        // int range.
        xs[0] = Math.toIntExact(baseX);
        ys[0] = Math.toIntExact(centerY - half);
        xs[1] = Math.toIntExact(tipX);
        ys[1] = Math.toIntExact(centerY);
        xs[2] = Math.toIntExact(baseX);
        ys[2] = Math.toIntExact(centerY + half);
        context.fillPolygon(xs, ys, 3, color);
    }

    private static void paintItems(CalendarFacade view, PaintContext2 context, Theme theme, Font2 font,
                                 ArgbColor text, ArgbColor muted) {
        WindowsPickerAppearance appearance = theme.get(ThemeTokens.windowsPickerAppearance);
        int width = ThemeMetrics.metric(theme, appearance.getItemWidth());
        int height = ThemeMetrics.metric(theme, appearance.getItemHeight());
        BorderTheme fillAppearance = theme.get(ThemeTokens.controlFillAppearance);
        AccentFillAppearance accentFill = theme.get(ThemeTokens.accentFillAppearance);
        ArgbColor hoverColor = fillAppearance.getFocusColor();
        ArgbColor selectedColor = accentFill.getFill();
        ArgbColor disabledColor = theme.get(ThemeTokens.disabledForeground);
        Integer cornerRadius = theme.get(ThemeTokens.cornerRadius);

        // Hover focus rings are drawn only when SkinPaintHelper.isReady reports true for this
        // context.
        boolean useAntialias = SkinPaintHelper.isReady(context);
        int selectedStartOffset = view.getStartOffset();
        int dayCount = view.getRowCount();
        for (int i = 0; i < dayCount; i++) {
            // Disabled indices draw nothing at all: no background, label or cross.
            if (!view.isDayEnabled(i)) {
                continue;
            }

            Rect cell = view.getCellBounds(i);
            Rect ellipseRect = TabHeaderSkin.insetSquare(cell, height);
            boolean isFirstOffset = i == selectedStartOffset;
            boolean isSquare = view.isToday(i);
            boolean isLabelHovered = view.isHovered(i);
            Rect weekCell = view.getWeekBounds(i);
            // A cross is drawn later only when the week bounds have positive width and height.
            boolean hasSelection = weekCell.getWidth() > 0 && weekCell.getHeight() > 0;
            boolean isMultiSelected = view.isFocused(i);
            // Within a cell the layers go start-offset rectangle, capsule, rounded week highlight,
            // focus ring, label, then cross, and each covers the one before.
            if (isFirstOffset) {
                context.fillRectangle(ellipseRect, hoverColor);
            }
            if (isSquare) {
                SkinRenderer2.fillCapsule(context, ellipseRect, selectedColor, width);
            }
            if (isMultiSelected) {
                context.fillRoundedRect(weekCell, cornerRadius.intValue(), hoverColor);
            }
            if (isLabelHovered && useAntialias) {
                // The ring's radius is half the square's width, which rounds the ring fully; its
                // offset is 3.
                DoubleFocusRingPainter.paintFocusRing(context, theme, ellipseRect, ellipseRect.getWidth() / 2, 3);
            }

            boolean isOutside = view.isOtherMonth(i);
            boolean isHover = view.isSelected(i);
            // isFirstOffset is passed as pickItemBrush's isCurrentMonth flag.
            ArgbColor itemPaint = pickItemBrush(accentFill, text, muted, disabledColor, isOutside, isSquare, isHover, isFirstOffset);
            TabHeaderSkin.drawCentered(context, view.getDayLabel(i), cell, font, itemPaint);

            if (hasSelection) {
                boolean showCross = isMultiSelected || isFirstOffset;
                // The cross is muted on a focused or start-offset cell; otherwise it takes the
                // label colour as computed with the last flag forced false.
                ArgbColor crossColor = showCross ? muted : pickItemBrush(accentFill, text, muted, disabledColor, isOutside, isSquare, isHover, false);
                TabHeaderSkin.paintCross(context, weekCell, crossColor, true);
            }
        }
    }

    private static ArgbColor pickItemBrush(AccentFillAppearance accentFill, ArgbColor text, ArgbColor muted,
                                           ArgbColor disabledColor, boolean isOutsideDay, boolean isToday,
                                           boolean isSelected, boolean isCurrentMonth) {
        // When isToday is set, a cell that is not outside gets the today fill, and an outside cell
        // gets the pressed fill if isCurrentMonth is set and the hover fill if not.
        if (isToday) {
            return isOutsideDay ? (isCurrentMonth ? accentFill.getPressedFill() : accentFill.getHoverFill())
                    : accentFill.getTodayFill();
        }
        // A non-today cell that is not outside gets the disabled colour.
        if (!isOutsideDay) {
            return disabledColor;
        }
        // Only a selected cell without isCurrentMonth gets the text colour: outside true, today
        // false, selected true, current false gives text, and the same cell with current true
        // gives muted.
        return isCurrentMonth || !isSelected ? muted : text;
    }

    private static void paintTrack(CalendarFacade view, PaintContext2 context, Font2 font,
                                 ArgbColor text, ArgbColor muted, BorderTheme fillAppearance,
                                 int cornerRadius) {
        Rect closePin = view.getHeaderBounds();
        boolean selected = view.hasSelection();
        // With a selection, the close button gets a focus-colour background and its glyph switches
        // to muted.
        if (selected) {
            context.fillRoundedRect(closePin, cornerRadius, fillAppearance.getFocusColor());
        }
        ArgbColor color = selected ? muted : text;
        TabHeaderSkin.drawCentered(context, TabHeaderSkin.closeGlyph, closePin, font, color);
    }
}

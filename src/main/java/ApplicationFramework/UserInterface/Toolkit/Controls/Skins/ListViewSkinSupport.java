/*
 * Supplies theme-scaled sizes and painting routines for a calendar control that is read through
 * CalendarFacade. Each inset and spacing getter scales one field of the theme's calendarLayout
 * token. computeSkinSize combines these with measured label widths into a preferred size.
 * paintSkin draws in a fixed order, with later steps drawn over earlier ones: navigation
 * background, week-number column, day cells, then the header caret. The aliases at the end forward
 * to the same getters, so changing a calendarLayout field changes both sets of names.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.CalendarFacade;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.AccentFillAppearance;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.CalendarLayout;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Internal skin support helpers for {@link ApplicationFramework.UserInterface.Toolkit.Controls.CalendarFacade}.
 *
 * <p>Provides layout calculations and painting routines. Sizes are scaled from
 * {@link ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme} metrics via
 * {@link ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics}.
 */
public final class ListViewSkinSupport {

    private ListViewSkinSupport() {
    }

    /** Returns whether the theme's skin style is compact. */
    public static boolean isDense(Theme theme) {
        return PlatformStyle.fromTheme(theme).isCompact();
    }

    /** Returns the scaled top inset. */
    public static int getTopInset(Theme theme) {
        return ThemeMetrics.scale(theme, theme.get(ThemeTokens.calendarLayout).topInset());
    }

    /** Returns the scaled right inset. */
    public static int getRightInset(Theme theme) {
        return ThemeMetrics.scale(theme, theme.get(ThemeTokens.calendarLayout).rightInset());
    }

    /** Returns the scaled bottom inset. */
    public static int getBottomInset(Theme theme) {
        return ThemeMetrics.scale(theme, theme.get(ThemeTokens.calendarLayout).bottomInset());
    }

    /** Returns the scaled left inset. */
    public static int getLeftInset(Theme theme) {
        return ThemeMetrics.scale(theme, theme.get(ThemeTokens.calendarLayout).leftInset());
    }

    /** Returns the scaled text offset. */
    public static int getTextOffset(Theme theme) {
        return ThemeMetrics.scale(theme, theme.get(ThemeTokens.calendarLayout).textOffset());
    }

    /** Returns the scaled row spacing. */
    public static int getRowSpacing(Theme theme) {
        return ThemeMetrics.scale(theme, theme.get(ThemeTokens.calendarLayout).rowSpacing());
    }

    /** Returns the scaled column spacing. */
    public static int getColumnSpacing(Theme theme) {
        return ThemeMetrics.scale(theme, theme.get(ThemeTokens.calendarLayout).columnSpacing());
    }

    /** Returns the scaled icon offset. */
    public static int getIconOffset(Theme theme) {
        return ThemeMetrics.scale(theme, theme.get(ThemeTokens.calendarLayout).iconOffset());
    }

    /** Returns the width of the widest of the twelve labels, but at least the scaled minimum cell width. */
    public static int measureMaxCellWidth(LayoutContext context, CalendarFacade calendar) {
        Theme theme = context.getTheme();
        Font2 font = theme.get(ThemeTokens.bodyFont);
        int width = ThemeMetrics.scale(theme, theme.get(ThemeTokens.calendarLayout).minCellWidth());

        for (int index = 0; index < 12; ++index) {
            width = Math.max(width, context.measureText(calendar.getWeekdayLabel(index), font));
        }

        return width;
    }

    /** Returns the scaled focus inset. */
    public static int getFocusInset(Theme theme) {
        return ThemeMetrics.scale(theme, theme.get(ThemeTokens.calendarLayout).focusInset());
    }

    /** Computes the minimum content width from the cell width and the extra width. */
    public static int computeMinWidth(Theme theme, int cellWidth, int extraWidth) {
        // Returns the larger of the grid width and the chrome width. With textOffset 10 and
        // rowSpacing 30 the grid needs 10 + 210 = 220. With leftInset 20, cellWidth 60 and
        // extraWidth 8 the chrome needs 80 + 60 + 8 = 148, so 220 is returned.
        cellWidth = Math.max(getTextOffset(theme) + getRowSpacing(theme) * 7, getLeftInset(theme) * 4 + cellWidth + extraWidth);
        return cellWidth;
    }

    /** Computes the height of the content area. */
    public static int computeContentHeight(Theme theme) {
        // With rightInset 24, bottomInset 1, columnSpacing 30 and textOffset 10, this gives 24 + 1
        // + 210 + 10 = 245.
        return getRightInset(theme) + getBottomInset(theme) + getColumnSpacing(theme) * 7 + getTextOffset(theme);
    }

    /**
     * Adds twice the top inset to both dimensions. The height also adds bottomInset and iconOffset
     * on top of computeContentHeight. Sums are kept in long, and toIntExact throws
     * ArithmeticException rather than returning a wrapped size.
     */
    static Size computeSkinSize(CalendarFacade calendar, LayoutContext context) {
        Theme theme = context.getTheme();
        int topInset = getTopInset(theme);
        int cellWidth = measureMaxCellWidth(context, calendar);
        int focusInset = getFocusInset(theme);
        long width = (long)computeMinWidth(theme, cellWidth, focusInset);
        width += 2L * topInset;
        int bottomInset = getBottomInset(theme);
        int iconOffset = getIconOffset(theme);
        long height = (long)computeContentHeight(theme) + (long)bottomInset + (long)iconOffset;
        height += 2L * topInset;
        int intWidth = Math.toIntExact(width);
        int intHeight = Math.toIntExact(height);
        return new Size(intWidth, intHeight);
    }

    static void paintSkin(CalendarFacade calendar, PaintContext2 paint, Theme theme) {
        Font2 font = theme.get(ThemeTokens.bodyFont);
        ArgbColor textColor = theme.get(ThemeTokens.text);
        paintBackground(calendar, paint, theme, font, textColor);
        // The week-number column is skipped when there are no days, but the cells and caret are
        // still painted.
        if (calendar.getDayCount() > 0) {
            paintColumns(calendar, paint, theme, font, textColor);
        }

        paintItems(calendar, paint, theme, font, textColor);
        paintCaret(calendar, paint, theme, textColor);
    }

    private static void paintBackground(CalendarFacade calendar, PaintContext2 paint, Theme theme, Font2 font, ArgbColor textColor) {
        Rect previousBounds = calendar.getPreviousButtonBounds();
        Rect titleBounds = calendar.getTitleBounds();
        Rect nextBounds = calendar.getNextButtonBounds();
        Rect subtitleBounds = calendar.getSubtitleBounds();
        Rect navigationBounds = calendar.getNavigationBounds();
        // Each of the four button areas takes two calendar flags as its enabled and highlighted
        // inputs. The previous and next areas get a minus icon, and the title and subtitle areas
        // get a plus.
        paintBorderedRect(paint, theme, previousBounds, calendar.isOutsideDaysVisible(), calendar.isMultipleSelection(), true, textColor);
        paintBorderedRect(paint, theme, titleBounds, calendar.isNavigationVisible(), calendar.isRangeSelecting(), false, textColor);
        paintBorderedRect(paint, theme, nextBounds, calendar.isYearNavigable(), calendar.isHeaderVisible(), true, textColor);
        paintBorderedRect(paint, theme, subtitleBounds, calendar.isWeekNumbersVisible(), calendar.isNavigationEnabled(), false, textColor);
        TextSource label;
        // The navigation border is drawn only while focus is visible, but the label below is drawn
        // either way. It is the title text at day level and the subtitle text otherwise.
        if (calendar.isFocusVisible()) {
            SkinPainting2.buildBorderImage(paint, theme, navigationBounds, 0, true, true, true, false, 0.0F);
        }

        label = calendar.getSelectionModel().isDayLevel() ? calendar.getTitleText() : calendar.getSubtitleText();
        TabHeaderSkin.drawCentered(paint, label, navigationBounds, font, textColor);
        Rect gridBounds = calendar.getGridBounds();
        TabHeaderSkin.drawCentered(paint, calendar.getPreviousLabel(), gridBounds, font, textColor);
        Rect headerBounds = calendar.getHeaderBounds();
        // The separator spans the full header width at the bottom edge of the previous-button
        // area. For example, y 8 and height 24 put it at y 32.
        int separatorY = previousBounds.y() + previousBounds.height();
        paintSeparator(paint, theme, headerBounds, separatorY);
    }

    private static void paintBorderedRect(PaintContext2 paint, Theme theme, Rect bounds, boolean enabled, boolean highlighted, boolean minus, ArgbColor color) {
        // Empty bounds draw nothing, neither border nor icon.
        if (!bounds.isEmpty()) {
            SkinPainting2.buildBorderImage(paint, theme, bounds, 0, enabled, highlighted, true, false, 0.0F);
            Rect iconBounds = IconPaths.centerRect(bounds, ThemeMetrics.scale(theme, 16));
            float opacity = SkinPainting2.styleOpacity(theme, true, false);
            // When enabled is false, the icon keeps its color but its alpha is scaled by the
            // theme's style opacity.
            ArgbColor iconColor = enabled ? color : scaleColor(color, opacity);
            if (minus) {
                IconPaths.drawMinus(paint, iconBounds, iconColor);
            } else {
                IconPaths.drawPlus(paint, iconBounds, iconColor);
            }

        }
    }

    private static void paintSeparator(PaintContext2 paint, Theme theme, Rect bounds, int y) {
        // The thickness is the scaled bottom inset and y is the top of the bar, so the caller
        // decides whether it sits below or above an area.
        int thickness = getBottomInset(theme);
        ArgbColor borderColor = theme.get(ThemeTokens.border);
        paint.fillRect(bounds.x(), y, bounds.width(), thickness, borderColor);
    }

    private static void paintColumns(CalendarFacade calendar, PaintContext2 paint, Theme theme, Font2 font, ArgbColor textColor) {
        int columnWidth = calendar.getFirstColumn();
        int rowHeight = calendar.getFirstRow();
        int startX = calendar.getLastRow();
        int lastColumn = calendar.getLastColumn();
        int top = lastColumn - rowHeight;
        int count = calendar.getDayCount();

        for(int index = 0; index < count; ++index) {
            // A cell's x is startX plus index column widths, computed in long so toIntExact throws
            // instead of wrapping. With startX 10 and width 30, index 2 is at 70. All cells share
            // the same top and size.
            long x = (long)startX + (long)index * (long)columnWidth;
            int intX = Math.toIntExact(x);
            Rect cell = new Rect(intX, top, columnWidth, rowHeight);
            cell = insetRect(theme, cell);
            TextSource text = calendar.getWeekNumberText(index);
            TabHeaderSkin.drawCentered(paint, text, cell, font, textColor);
        }

    }

    private static void paintItems(CalendarFacade calendar, PaintContext2 paint, Theme theme, Font2 font, ArgbColor textColor) {
        AccentFillAppearance accentColors = theme.get(ThemeTokens.accentFillAppearance);
        ArgbColor accentFill = accentColors.background();
        ArgbColor accentText = accentColors.foreground();
        CalendarLayout layout = theme.get(ThemeTokens.calendarLayout);
        ArgbColor startFill = scaleColor(accentFill, layout.hoverFillAlpha());
        ArgbColor secondaryText = scaleColor(textColor, layout.secondaryTextAlpha());
        ArgbColor disabledText = theme.get(ThemeTokens.disabledForeground);
        int cornerRadius = ThemeMetrics.scale(theme, theme.get(ThemeTokens.calendarLayout).cornerRadius());
        int startIndex = calendar.getStartOffset();
        int count = calendar.getRowCount();

        for(int index = 0; index < count; ++index) {
            // Disabled days are skipped entirely: no fill, label, frame or hover mark.
            if (calendar.isDayEnabled(index)) {
                Rect cell = calendar.getCellBounds(index);
                cell = insetRect(theme, cell);
                boolean today = calendar.isToday(index);
                boolean start = index == startIndex;
                // Today takes the full accent fill. The start-offset cell gets the accent scaled
                // by hoverFillAlpha, but only when it is not also today.
                if (today) {
                    paint.fillRoundRect(cell, cornerRadius, accentFill);
                } else if (start) {
                    paint.fillRoundRect(cell, cornerRadius, startFill);
                }

                boolean otherMonth = calendar.isOtherMonth(index);
                boolean selected = calendar.isSelected(index);
                // The label color is picked in order: accent foreground for today, text for
                // selected, and secondary text for the rest. disabledForeground then replaces it
                // whenever isOtherMonth returns false.
                ArgbColor itemColor = today ? accentText : (selected ? textColor : secondaryText);
                if (!otherMonth) {
                    itemColor = disabledText;
                }

                TextSource dayLabel = calendar.getDayLabel(index);
                TabHeaderSkin.drawCentered(paint, dayLabel, cell, font, itemColor);
                Rect weekBounds = calendar.getWeekBounds(index);
                if (!weekBounds.isEmpty()) {
                    paintItemFrame(calendar, paint, theme, index, weekBounds, itemColor);
                }

                boolean hovered = calendar.isHovered(index);
                // Only today's hover mark follows the rounded corners of the today fill; other
                // cells get square corners.
                if (hovered) {
                    InteractionSkin.dispatchHit(paint, theme, cell, today ? cornerRadius : 0, -2);
                }
            }
        }

    }

    private static void paintItemFrame(CalendarFacade calendar, PaintContext2 paint, Theme theme, int index, Rect bounds, ArgbColor color) {
        boolean focused = calendar.isFocused(index);
        SkinPainting2.buildBorderImage(paint, theme, bounds, ThemeMetrics.scale(theme, theme.get(ThemeTokens.calendarLayout).cornerRadius()), true, focused, true, false, 0.0F);
        // The knob is at most a scaled 16 and never larger than the frame's shorter side. A 12 by
        // 40 frame gets a 12 knob whenever 16 scales to 12 or more.
        int shortSide = Math.min(bounds.width(), bounds.height());
        Rect knobBounds = IconPaths.centerRect(bounds, Math.min(ThemeMetrics.scale(theme, 16), shortSide));
        IconPaths.drawSmallKnob(paint, knobBounds, color);
    }

    private static void paintCaret(CalendarFacade calendar, PaintContext2 paint, Theme theme, ArgbColor color) {
        Rect bounds = calendar.getHeaderBounds();
        if (!bounds.isEmpty()) {
            int thickness = getBottomInset(theme);
            // Here the separator sits one thickness above the header, so its bottom meets the
            // header's top edge.
            int separatorY = bounds.y() - thickness;
            paintSeparator(paint, theme, bounds, separatorY);
            boolean selected = calendar.hasSelection();
            SkinPainting2.buildBorderImage(paint, theme, bounds, 0, true, selected, true, false, 0.0F);
            ArgbColor fill = theme.get(ThemeTokens.popupSurface);
            int maxAlpha = 255;
            ArgbColor opaqueColor;
            // When something is selected, the popup surface is mixed with the given color made
            // fully opaque. The mix amount is that color's alpha fraction times highlightBlend:
            // alpha 255 with blend 0.2 mixes by 0.2, and alpha 0 mixes by nothing.
            if (selected) {
                CalendarLayout layout = theme.get(ThemeTokens.calendarLayout);
                float blend = layout.highlightBlend();
                float amount = (float)color.alphaByte() / (float)maxAlpha * blend;
                opaqueColor = ColorMath2.withAlpha(color, maxAlpha);
                fill = ColorMath2.mix(fill, opaqueColor, amount);
            }

            Rect glowBounds = IconPaths.centerRect(bounds, ThemeMetrics.scale(theme, 16));
            IconPaths.drawGlow(paint, glowBounds, color, 1.0F, fill);
        }
    }

    private static Rect insetRect(Theme theme, Rect bounds) {
        // Shrinks width and height by the inset but moves only y down, so the bottom edge stays
        // put while the right edge moves in. A 40 by 30 cell at inset 4 becomes 36 by 26 at y + 4.
        // Sizes are clamped at 0 for cells smaller than the inset.
        int inset = ThemeMetrics.scale(theme, theme.get(ThemeTokens.calendarLayout).cellInset());
        int x = bounds.x();
        int y = bounds.y();
        int width = bounds.width();
        int height = bounds.height();
        int newWidth = Math.max(0, width - inset);
        int newHeight = Math.max(0, height - inset);
        return new Rect(x, y + inset, newWidth, newHeight);
    }

    private static ArgbColor scaleColor(ArgbColor color, float factor) {
        // Only the alpha changes, and Math.round makes 255 times 0.5 become 128.
        int alpha = Math.round((float)color.alphaByte() * factor);
        return ColorMath2.withAlpha(color, alpha);
    }

    /*
     * The collapsible date picker's layout reads the same metrics under these names.
     */

    public static int inset(Theme theme) {
        return getTopInset(theme);
    }

    /** The height of the header and the grid above the footer. */
    public static int headerHeight(Theme theme) {
        return computeContentHeight(theme);
    }

    public static int buttonHeight(Theme theme) {
        return getRightInset(theme);
    }

    public static int spacing(Theme theme) {
        return getBottomInset(theme);
    }

    public static int buttonWidth(Theme theme) {
        return getLeftInset(theme);
    }

    public static int titleWidth(LayoutContext context, CalendarFacade calendar) {
        return measureMaxCellWidth(context, calendar);
    }

    public static int todayWidth(Theme theme) {
        return getFocusInset(theme);
    }

    /**
     * panelWidth passes its arguments straight to computeMinWidth. With titleWidth from
     * measureMaxCellWidth and todayWidth from getFocusInset, it reproduces the width that
     * computeSkinSize starts from before adding the two top insets.
     */
    public static int panelWidth(Theme theme, int titleWidth, int todayWidth) {
        return computeMinWidth(theme, titleWidth, todayWidth);
    }

    public static int gridInset(Theme theme) {
        return getTextOffset(theme);
    }

    public static int cellWidth(Theme theme) {
        return getRowSpacing(theme);
    }

    public static int cellHeight(Theme theme) {
        return getColumnSpacing(theme);
    }

    /**
     * This is the icon offset, the same value that computeSkinSize adds below the content height.
     */
    public static int footerHeight(Theme theme) {
        return getIconOffset(theme);
    }
}

/*
 * Skin for a list-style control that answers paints, fonts and layers from theme tokens, mostly
 * through ButtonPainter, and paints rows, text, outlines and decorated round rectangles. The
 * background step draws nothing and the border step paints the overlay fill. measureContent fills
 * each row of a TimelineModel and marks the selected one. Text color comes from the accent fill
 * appearance and depends on the chart's ready and selected flags.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ChartFacade;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.TimelineModel;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.AccentFillAppearance;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ShadeSet;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

import java.util.List;

final class VirtualListSkin4 extends ControlSkin {
    VirtualListSkin4() {
    }

    @Override
    boolean isInteractive() {
        return true;
    }

    @Override
    void drawBackground(PaintContext2 paintContext, Theme theme, Rect rect, boolean active) {
    }

    @Override
    void drawBorder(PaintContext2 paintContext, Theme theme, Rect rect) {
        ButtonPainter.paintOverlayFill(paintContext, theme, rect);
    }

    /**
     * This step paints rather than measures: every non-empty row bound is filled with a solid
     * color. With rowCount 3 and selectedIndex 1, rows 0 and 2 get the button fill and row 1 gets
     * the selection color.
     */
    @Override
    void measureContent(TimelineModel timelineModel, PaintContext2 paintContext, Theme theme, boolean active) {
        ArgbColor pickButtonFill = ButtonPainter.pickButtonFill(theme, active);
        // When inactive, the selection color equals the plain fill, so the selected row cannot be
        // told apart from the others.
        ArgbColor buttonBorderColor = active ? ButtonPainter.getButtonBorderColor(theme) : pickButtonFill;
        // A selected index outside 0 to rowCount-1, such as a negative one, matches no row, so
        // every row gets the plain fill.
        long selectedIndex = timelineModel.getSelectedIndex();
        long rowCount = timelineModel.getRowCount();
        for (long row = 0; row < rowCount; row++) {
            Rect rowBounds = timelineModel.rowBounds(theme, row);
            // Rows whose bounds are empty get no fill call.
            if (!rowBounds.isEmpty()) {
                paintContext.fillRectWith(rowBounds, row == selectedIndex ? buttonBorderColor : pickButtonFill);
            }
        }
    }

    @Override
    ArgbColor createPaint(TimelineModel timelineModel, Theme theme, long row, boolean active) {
        // Every row uses the theme's TEXT color, whatever its index or the active flag.
        return theme.get(ThemeTokens.TEXT);
    }

    @Override
    ArgbColor getFillPaint(Theme theme) {
        return ButtonPainter.pickButtonFill(theme, true);
    }

    @Override
    Font2 getFont(Theme theme) {
        return ButtonPainter.getFontStyle(theme);
    }

    @Override
    ArgbColor getTextPaint(Theme theme) {
        return ButtonPainter.getHoverAccent(theme);
    }

    @Override
    ArgbColor getBorderPaint(Theme theme, boolean active) {
        return ButtonPainter.pickButtonFill(theme, active);
    }

    @Override
    ArgbColor getIconPaint(Theme theme, boolean active) {
        return ButtonPainter.pickButtonFill(theme, active);
    }

    @Override
    Font2 getLabelFont(Theme theme) {
        return ButtonPainter.getFontStyle(theme);
    }

    @Override
    boolean hasFocusRing(Theme theme) {
        return true;
    }

    @Override
    void drawText(ChartFacade chartFacade, PaintContext2 paintContext, Theme theme, TextSource textSource, Font2 font, Rect rect) {
        boolean isSelected = chartFacade.isSelected();
        AccentFillAppearance buttonColorsEnriched = theme.get(ThemeTokens.ACCENT_FILL_APPEARANCE);
        // The ready flag chooses between the active and inactive colors, but that choice matters
        // only for a selected chart; an unselected chart always gets the alternate color.
        ArgbColor stateColor = chartFacade.isReady() ? buttonColorsEnriched.activeColor() : buttonColorsEnriched.inactiveColor();
        SeriesSkin.paintLabel(paintContext, textSource, font, isSelected ? stateColor : buttonColorsEnriched.altColor(), rect);
    }

    @Override
    void fillArea(PaintContext2 paintContext, Rect rect) {
        ButtonPainter.paintInnerFill(paintContext, rect);
    }

    @Override
    void fillAreaFlagged(PaintContext2 paintContext, Rect rect, boolean flagged) {
        ButtonPainter.paintInnerFill(paintContext, rect);
    }

    @Override
    void drawIndicator(PaintContext2 paintContext, Theme theme, Rect rect, int i) {
        // The outline takes the theme's corner radius, and the caller's int and false are passed
        // straight through to SkinPaintHelper.
        SkinPaintHelper.paintOutline(paintContext, rect, theme.get(ThemeTokens.CORNER_RADIUS).intValue(), i, false);
    }

    @Override
    void drawOverlay(PaintContext2 paintContext, Theme theme, Rect rect, ArgbColor argbColor) {
        ButtonPainter.paintPressedBackground(paintContext, theme, rect);
    }

    @Override
    List<ArgbColor> getLayers(Theme theme) {
        // Layers come in a fixed order: the accent base first, then the status shade set's light
        // and dark entries. List.of makes the returned list unmodifiable.
        ArgbColor base = theme.get(ThemeTokens.ACCENT_FILL_APPEARANCE).base();
        ShadeSet statusFillAppearance = theme.get(ThemeTokens.STATUS_FILL_APPEARANCE);
        return List.of(base, statusFillAppearance.light(), statusFillAppearance.dark());
    }

    @Override
    void drawStateLayer(TimelineModel timelineModel, PaintContext2 paintContext, Theme theme, Rect rect) {
        ListSkin.paintItems(timelineModel, paintContext, theme, rect);
    }

    @Override
    void drawDecoration(PaintContext2 paintContext, Theme theme, Rect rect, int i) {
        // Fills with the control fill's inactive color, then strokes with the stroke appearance's
        // base color at the theme's separator thickness; stroking second keeps the border on top
        // of the fill.
        Integer separatorThickness = theme.get(ThemeTokens.SEPARATOR_THICKNESS);
        paintContext.fillRoundRect(rect, i, theme.get(ThemeTokens.CONTROL_FILL_APPEARANCE).inactiveColor());
        paintContext.strokeRoundRect(rect, i, theme.get(ThemeTokens.CONTROL_STROKE_APPEARANCE).base(), separatorThickness.intValue());
    }

    @Override
    void drawWithMode(PaintContext2 paintContext, Theme theme, Rect rect, int i, ColorPair colorPair) {
        // Fills the round rectangle with the accent base color, using the caller's corner value.
        paintContext.fillRoundRect(rect, i, theme.get(ThemeTokens.ACCENT_FILL_APPEARANCE).base());
    }
}

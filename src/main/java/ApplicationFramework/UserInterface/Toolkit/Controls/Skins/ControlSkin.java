/*
 * Declares the painting operations a concrete control skin supplies: background, border, text,
 * indicator, overlay, decoration and timeline layers, plus paints, fonts and flags taken from a
 * theme. forTheme picks the skin that belongs to a theme through its skin style. The three
 * concrete methods only forward: drawTimeline to drawStateLayer, drawItemState to measureContent
 * and paintLabel to drawText. Subclasses therefore implement the abstract names, and callers can
 * use either name.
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
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

import java.util.List;

/** Abstract control skin defining element painting strategy. */
abstract class ControlSkin {
    /** Returns the skin of the style that belongs to the given theme. */
    static ControlSkin forTheme(Theme theme) {
        // Nothing is cached here; each call asks SkinStyle for the theme's style again and returns
        // that style's skin.
        return SkinStyle.forThemeSetting(theme).skin();
    }

    abstract void drawBackground(PaintContext2 canvas, Theme theme, Rect geometry, boolean paintBackground);

    abstract void drawBorder(PaintContext2 canvas, Theme theme, Rect geometry);

    abstract void measureContent(TimelineModel model, PaintContext2 canvas, Theme theme, boolean isExpanded);

    abstract ArgbColor createPaint(TimelineModel model, Theme theme, long maxValue, boolean hasCalculations);

    abstract ArgbColor getFillPaint(Theme theme);

    abstract Font2 getFont(Theme theme);

    abstract ArgbColor getTextPaint(Theme theme);

    abstract ArgbColor getBorderPaint(Theme theme, boolean isEnabled);

    abstract ArgbColor getIconPaint(Theme theme, boolean isPressed);

    abstract Font2 getLabelFont(Theme theme);

    abstract boolean hasFocusRing(Theme theme);

    abstract void drawText(ChartFacade chartData, PaintContext2 canvas, Theme theme, TextSource text, Font2 font, Rect geometry);

    abstract void fillArea(PaintContext2 canvas, Rect geometry);

    abstract void fillAreaFlagged(PaintContext2 canvas, Rect geometry, boolean paintBackground);

    abstract void drawIndicator(PaintContext2 canvas, Theme theme, Rect geometry, int visibleIndex);

    abstract void drawOverlay(PaintContext2 canvas, Theme theme, Rect geometry, ArgbColor overlayColor);

    abstract List<ArgbColor> getLayers(Theme theme);

    void drawTimeline(TimelineModel model, PaintContext2 canvas, Theme theme, Rect geometry) {
        // This method adds nothing of its own, so a subclass changes timeline painting by
        // implementing drawStateLayer unless it also overrides this method.
        drawStateLayer(model, canvas, theme, geometry);
    }

    abstract void drawDecoration(PaintContext2 canvas, Theme theme, Rect geometry, int tracks);

    abstract void drawWithMode(PaintContext2 canvas, Theme theme, Rect geometry, int tracks, ColorPair dualColors);

    abstract boolean isInteractive();

    /*
     * Calls above under the names the items, list and series skins use.
     */

    void drawItemState(TimelineModel model, PaintContext2 canvas, Theme theme, boolean isExpanded) {
        // Despite its drawing name, this method does whatever the concrete skin's measureContent
        // does, with isExpanded passed through unchanged.
        measureContent(model, canvas, theme, isExpanded);
    }

    /** The timeline layer; the skins implement it under this name. */
    abstract void drawStateLayer(TimelineModel model, PaintContext2 canvas, Theme theme, Rect geometry);

    void paintLabel(ChartFacade chartData, PaintContext2 canvas, Theme theme, TextSource text, Font2 font, Rect geometry) {
        // Every argument, including the chart data, reaches drawText unchanged.
        drawText(chartData, canvas, theme, text, font, geometry);
    }
}

/*
 * Paints a horizontal split pane's divider. Layout is delegated to the pane itself. Render fills
 * the pane rectangle, draws a thin line through its middle and a small rounded grip, then adds a
 * selection highlight when the pane is enabled and selected. All sizes come from the theme's scale
 * percentage, and a FaceRenderer from SkinStyle may take over the drawing using the same
 * precomputed rectangles.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.SplitPaneView;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

public class HorizontalSplitPaneSkin implements ControlPainter<SplitPaneView> {
    private static final int ZERO_INSET = 0;
    public HorizontalSplitPaneSkin() {
    }

    @Override
    public Size layout(SplitPaneView pane, LayoutContext context, Constraints constraints) {
        return pane.layout(context, constraints);
    }

    @Override
    public void render(SplitPaneView pane, PaintContext2 paint) {
        // The rectangle from getPreferredSize serves as the painting bounds; nothing is drawn when
        // it is empty.
        Rect bounds = pane.getPreferredSize();
        if (bounds.isEmpty()) {
            return;
        }
        boolean enabled = pane.isEnabled();
        // Resizable maps to the accented look and collapsible to the selected look. Vertical is
        // fixed to false, which gives a line running top to bottom.
        paintScrollBar(paint, bounds, enabled, pane.isResizable(), pane.isCollapsible(), false);
        paintHighlightIfSelected(pane, paint, bounds, enabled);
    }

    static void paintScrollBar(PaintContext2 paint, Rect bounds, boolean enabled, boolean accented, boolean selectedLook, boolean vertical) {
        Theme theme = paint.getTheme().toBuilder();
        ArgbColor surface = theme.get(ThemeTokens.surface);
        ArgbColor borderColor = theme.get(ThemeTokens.border);
        ArgbColor accent = theme.get(ThemeTokens.accent);
        ArgbColor selection = theme.get(ThemeTokens.selection);
        ArgbColor muted = theme.get(ThemeTokens.muted);
        ArgbColor disabled = theme.get(ThemeTokens.disabledForeground);
        // Priority is disabled, then selected look, then accented, then muted, so a disabled pane
        // ignores both other flags.
        ArgbColor thumbColor = !enabled ? disabled : selectedLook ? selection : accented ? accent : muted;
        // Scale percentage of the theme, rounded to the nearest pixel
        int metric = ThemeMetrics.scalePercent(theme);
        // At 100 percent this gives edge 1, inner 3 and span 28; at 150 percent it gives edge 2,
        // inner 5 and span 42, each held to its floor.
        int edge = Math.max(1, (metric + 50) / 100);
        int inner = Math.max(2, (3 * metric + 50) / 100);
        int span = Math.max(4, (28 * metric + 50) / 100);
        int width = bounds.getWidth();
        int height = bounds.getHeight();
        int along = vertical ? height : width;
        int across = vertical ? width : height;
        // Clamping keeps each piece inside the bounds: edge and inner are limited by the length
        // along the bar, and span by the length across it.
        int edgeMin = Math.min(edge, along);
        int innerMin = Math.min(inner, along);
        int spanMin = Math.min(span, across);
        int x = bounds.getX();
        int y = bounds.getY();
        // With vertical false, the line is edgeMin wide and full height, centred horizontally, and
        // the grip is innerMin wide and spanMin tall, centred both ways.
        Rect outer = vertical
                ? new Rect(x, y + ((height - edgeMin) / 2), width, edgeMin)
                : new Rect(x + ((width - edgeMin) / 2), y, edgeMin, height);
        Rect thumb = vertical
                ? new Rect(x + ((width - spanMin) / 2), y + ((height - innerMin) / 2), spanMin, innerMin)
                : new Rect(x + ((width - innerMin) / 2), y + ((height - spanMin) / 2), innerMin, spanMin);
        FaceRenderer renderer = SkinStyle.forThemeSetting(theme).getFaceRenderer();
        if (renderer != null) {
            renderer.render(paint, theme, bounds, outer, thumb, enabled, accented, selectedLook, vertical);
        } else {
            paint.fillRect(bounds, surface);
            paint.fillRect(outer, borderColor);
            // The radius is half the grip's narrow side, so its short ends are fully rounded.
            paint.fillRoundRect(thumb, innerMin / 2, thumbColor);
        }

    }

    private static void paintHighlightIfSelected(SplitPaneView pane, PaintContext2 paint, Rect bounds, boolean enabled) {
        // The highlight is painted after the divider, and only when the pane is both enabled and
        // selected.
        if (!enabled || !pane.isSelected()) {
            return;
        }
        SkinPaintHelper.paintHighlight(paint, bounds, ZERO_INSET);
    }
}

/*
 * Sizes a toolbar split-menu item as a narrow column of exactly row height and paints one vertical
 * bar centred in it. The column width is the separator thickness plus a scaled edge inset on each
 * side. The bar is inset top and bottom by a scaled offset and filled with the base paint from
 * ArrowSkinPainter.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.ToolbarSplitMenuItemBase;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

final class ToolbarSeparatorSkin implements ControlPainter<ToolbarSplitMenuItemBase> {
    /**
     * Unscaled units, converted with ThemeMetrics.scaledSize on each use.
     */
    private static final int edgeInset = 2;
    private static final int verticalOffset = 8;

    @Override
    public Size layout(ToolbarSplitMenuItemBase splitMenu, LayoutContext context, Constraints constraints) {
        Theme theme = context.getTheme();
        Integer separatorThickness = theme.get(ThemeTokens.toolbarSeparatorThickness);
        Integer rowHeight = theme.get(ThemeTokens.rowHeight);
        int edge = ThemeMetrics.scaledSize(theme, edgeInset);
        // Summed in long to avoid int overflow; thickness 1 with a scaled edge of 2 gives a width
        // of 5.
        long totalWidth = (long)separatorThickness + 2L * edge;
        return constraints.exactly(totalWidth, rowHeight);
    }

    @Override
    public void render(ToolbarSplitMenuItemBase splitMenu, PaintContext2 canvas) {
        Rect bounds = splitMenu.getGeometry();
        Theme theme = canvas.getTheme().toBuilder();
        Integer thickness = theme.get(ThemeTokens.toolbarSeparatorThickness);
        int width = bounds.width();
        // Centres the bar: width 5 and thickness 1 give inset 2. A thickness wider than the bounds
        // clamps the inset to 0, and barWidth caps the bar at the bounds width.
        int inset = Math.max(0, (width - thickness) / 2);
        // Long addition with toIntExact throws on overflow instead of wrapping.
        int x = Math.toIntExact((long)bounds.x() + (long)inset);
        int y = bounds.y();
        int height = bounds.height();
        int barWidth = Math.min(width, thickness);
        int offset = ThemeMetrics.scaledSize(theme, verticalOffset);
        int barY = Math.toIntExact((long)y + (long)offset);
        // Both ends lose the offset; height 24 with offset 8 leaves 8, and any height under 16
        // leaves 0.
        int barHeight = Math.max(0, height - 2 * offset);
        ArgbColor basePaint = ArrowSkinPainter.resolveBasePaint(theme);
        Rect barBounds = new Rect(x, barY, barWidth, barHeight);
        canvas.fillRect(barBounds, basePaint);
    }
}

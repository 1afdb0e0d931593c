/*
 * Paints a status bar unless the SkinStyle for the canvas supplies an indicator-view painter,
 * which then takes over painting entirely. Measuring is delegated to the status bar itself. The
 * default path draws either a shelf border (when enabled) or a flat disabled fill. It then lays a
 * divider strip along the top edge, in a foreground colour picked for the enabled state.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.StatusBarHost;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

public class StatusBarSkin implements ControlPainter<StatusBarHost> {
   @Override
    public Size measure(StatusBarHost statusBar, LayoutContext layoutContext, Constraints constraints) {
        return statusBar.measure(layoutContext, constraints);
    }

    @Override
    public void paint(StatusBarHost statusBar, PaintContext2 canvas) {
        ControlPainter painter = SkinStyle.forSettings(canvas).indicatorViewPainter();
        if (painter != null) {
            painter.paint(statusBar, canvas);
            return;
        }
        Rect bounds = statusBar.getGeometry();
        // With empty geometry nothing is drawn, neither the background nor the divider.
        if (bounds.isEmpty()) {
            return;
        }
        Theme theme = canvas.getTheme().toBuilder();
        boolean enabled = statusBar.isEnabled();
        if (enabled) {
            ShelfPainter.paintBorder(canvas, bounds, theme.get(ThemeTokens.shelfAppearance));
        } else {
            canvas.fillRect(bounds, theme.get(ThemeTokens.disabledSurface));
        }
        Integer dividerThickness = theme.get(ThemeTokens.statusBarDividerThickness);
        int height = bounds.getHeight();
        // The divider is never thicker than the bar. For example, a theme thickness of 3 on a
        // 2-pixel-high bar gives 2, and a thickness of 0 skips the divider.
        int thickness = Math.min(dividerThickness.intValue(), height);
        if (thickness == 0) {
            return;
        }
        int x = bounds.getX();
        int y = bounds.getY();
        int width = bounds.getWidth();
        // The strip spans the full width, starting at the top-left corner of the bar.
        canvas.fillRect(new Rect(x, y, width, thickness),
                ForegroundPaintPicker.selectForegroundPaint(theme, enabled));
    }
}

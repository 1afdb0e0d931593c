/*
 * Lays out a status bar host by its own measurement and paints one strip across its full width at
 * the top. The strip thickness is the theme's divider thickness capped at the host height. Its
 * colour is the base paint from ArrowSkinPainter.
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

/**
 * Paints a {@link StatusBarHost} as a themed divider strip along its top edge.
 */
final class StatusBarDividerSkin implements ControlPainter<StatusBarHost> {
    @Override
    public Size layout(StatusBarHost host, LayoutContext context, Constraints constraints) {
        return host.measure(context, constraints);
    }

    @Override
    public void render(StatusBarHost host, PaintContext2 canvas) {
        Rect bounds = host.getGeometry();
        // Empty geometry returns before any theme lookup.
        if (bounds.isEmpty()) {
            return;
        }
        Theme theme = canvas.getTheme().toBuilder();
        Integer dividerThickness = theme.get(ThemeTokens.statusBarDividerThickness);
        int height = bounds.height();
        // Capped at the host height; a thickness of 3 in a 2-pixel host draws 2.
        int thickness = Math.min(dividerThickness, height);
        // A zero thickness, from the theme or a zero-height host, draws nothing.
        if (thickness == 0) {
            return;
        }
        int x = bounds.x();
        int y = bounds.y();
        int width = bounds.width();
        canvas.fillRect(new Rect(x, y, width, thickness), ArrowSkinPainter.resolveBasePaint(theme));
    }
}

/*
 * Paints a StatusBarHost as one solid rectangle over its geometry, using the primary colour when
 * enabled and the secondary colour when disabled; sizing is left to the host.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.StatusBarHost;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemePalette;

final class IndicatorPainter implements ControlPainter<StatusBarHost> {
    IndicatorPainter() {
    }

    @Override
    public Size layout(StatusBarHost host, LayoutContext context, Constraints constraints) {
        return host.measure(context, constraints);
    }

    @Override
    public void render(StatusBarHost host, PaintContext2 canvas) {
        Rect bounds = host.getGeometry();
        // An empty geometry paints nothing, and the theme is never consulted.
        if (bounds.isEmpty()) {
            return;
        }
        // The palette is read from the canvas theme rather than from a theme passed in.
        ThemePalette palette = SkinPainter.getPalette(canvas.getTheme().toBuilder());
        canvas.fillRect(
                bounds,
                host.isEnabled() ? palette.getPrimary() : palette.getSecondary());
    }
}

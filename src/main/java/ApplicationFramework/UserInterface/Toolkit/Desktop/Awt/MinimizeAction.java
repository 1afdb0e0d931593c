/*
 * Title-bar button with ordinal 1 that draws a minus glyph and minimizes the window on click.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.geom.Path2D;

final class MinimizeAction extends TitleBarButton {
    MinimizeAction() {
        super("MINIMIZE", 1, "minimize");
    }

    @Override
    Path2D getShape(boolean isMaximized) {
        return ControlPainter.minusGlyph();
    }

    @Override
    void onClick(WindowDecorator window) {
        window.minimize();
    }

    @Override
    boolean isAvailable(boolean isDecorated, boolean isMinimizable) {
        // Availability depends only on the second flag; decoration is ignored.
        return isMinimizable;
    }
}

/*
 * Title-bar button with ordinal 0 that draws the close glyph whatever the maximized state and
 * requests window close on click.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.geom.Path2D;

final class CloseAction extends TitleBarButton {
    CloseAction() {
        super("CLOSE", 0, "close");
    }

    @Override
    Path2D getShape(boolean isMaximized) {
        return ControlPainter.closeGlyph();
    }

    @Override
    void onClick(WindowDecorator window) {
        window.requestClose();
    }
}

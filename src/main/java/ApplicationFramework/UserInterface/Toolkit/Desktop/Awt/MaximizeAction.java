/*
 * Title-bar button with ordinal 2 that toggles maximization on click.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.geom.Path2D;

final class MaximizeAction extends TitleBarButton {
    MaximizeAction() {
        super("MAXIMIZE", 2, "maximize");
    }

    @Override
    Path2D getShape(boolean isMaximized) {
        // A maximized window shows the filled square glyph, a normal one the frame glyph.
        return (isMaximized ? ControlPainter.filledSquareGlyph() : ControlPainter.frameGlyph());
    }

    @Override
    void onClick(WindowDecorator window) {
        window.toggleMaximize();
    }

    @Override
    boolean isAvailable(boolean isDecorated, boolean isResizable) {
        // Offered only on windows that are both decorated and resizable.
        return (isDecorated && isResizable);
    }
}

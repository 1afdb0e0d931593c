/*
 * Lays out a tree-view facade by letting it measure itself, and renders it in two passes: the
 * DefaultSkin3 for the current theme paints the view, then VirtualTreeTableSkin draws its overlay.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.TreeViewFacade;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;

final class ListSkin2
        implements ControlPainter<TreeViewFacade> {
    @Override
    public Size layout(
            final TreeViewFacade listView, final LayoutContext measure, final Constraints constraints) {
        return listView.measure(measure, constraints);
    }

    @Override
    public void render(final TreeViewFacade listView, final PaintContext2 canvas) {
        DefaultSkin3.ofTheme(canvas.getTheme().toBuilder()).paint(listView, canvas);
        // Drawn after the body so that the overlay stays on top of it.
        VirtualTreeTableSkin.paintOverlay(listView, canvas);
    }
}

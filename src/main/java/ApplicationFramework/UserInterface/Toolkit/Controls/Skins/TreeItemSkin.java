/*
 * Lays out a virtual tree view through its locateItem and renders it in two passes: the
 * DefaultSkin3 for the current theme paints the tree, then VirtualTreeControlSkin draws its frame.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualTreeSkinView;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;

final class TreeItemSkin
        implements ControlPainter<VirtualTreeSkinView> {
    @Override
    public Size layout(
            final VirtualTreeSkinView view, final LayoutContext measure, final Constraints constraints) {
        return view.locateItem(measure, constraints);
    }

    @Override
    public void render(final VirtualTreeSkinView tree, final PaintContext2 canvas) {
        // The skin is taken from the canvas's theme at render time, and the frame is painted
        // afterwards so the body does not cover it.
        DefaultSkin3.ofTheme(canvas.getTheme().toBuilder()).paint(tree, canvas);
        VirtualTreeControlSkin.paintFrame(tree, canvas);
    }
}

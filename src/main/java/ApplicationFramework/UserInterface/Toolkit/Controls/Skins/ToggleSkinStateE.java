/*
 * Sizes a context-menu region through the view's own hitTest and paints nothing itself. Unlike the
 * other painters here, render does not consult SkinStyle for a substitute.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.ContextMenuRegionView;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;

public class ToggleSkinStateE implements ControlPainter<ContextMenuRegionView> {
    @Override
    public Size layout(ContextMenuRegionView target, LayoutContext context, Constraints constraints) {
        return target.hitTest(context, constraints);
    }

    @Override
    public void render(ContextMenuRegionView target, PaintContext2 canvas) {}
}

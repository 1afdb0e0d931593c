/*
 * Adapts SplitMenuItemControl to the ControlPainter interface. Measuring is left to the control
 * itself. Painting is delegated to whatever skin SplitMenuItemFace resolves from the paint context
 * on each call, so no skin is held here.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.SplitMenuItemControl;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;

public class ControlSkinBridge implements ControlPainter<SplitMenuItemControl> {
    @Override
    public Size measure(SplitMenuItemControl control, LayoutContext context, Constraints constraints) {
        return control.measure(context, constraints);
    }

    @Override
    public void paint(SplitMenuItemControl control, PaintContext2 canvas) {
        SplitMenuItemFace.getSkin(canvas).paint(control, canvas);
    }
}

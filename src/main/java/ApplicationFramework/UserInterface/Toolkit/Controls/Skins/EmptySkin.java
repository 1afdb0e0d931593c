/*
 * Sizes a LayoutView by delegating to the view's own measure and paints nothing. The view
 * therefore takes up layout space but draws no pixels through this painter.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutView;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;

public class EmptySkin implements ControlPainter<LayoutView> {

    @Override
    public Size measure(LayoutView view, LayoutContext layout, Constraints constraints) {
        return view.measure(layout, constraints);
    }

    @Override
    public void paint(LayoutView view, PaintContext2 canvas) {
    }
}

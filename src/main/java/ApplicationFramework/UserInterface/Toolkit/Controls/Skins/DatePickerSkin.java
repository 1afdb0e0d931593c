/*
 * Sizes and paints a CalendarFacade by passing both steps to ListViewSkinSupport. measure fits the
 * computed size into the layout constraints, and paint hands over the control, the surface and the
 * surface's theme, without an empty-bounds check of its own.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.CalendarFacade;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

public final class DatePickerSkin implements ControlPainter<CalendarFacade> {

    @Override
    public Size measure(CalendarFacade control,
            LayoutContext ctx, Constraints constraints) {
        Size m = ListViewSkinSupport.computeSkinSize(
                control, ctx);
        // Both dimensions are widened to long before constrain fits them to the constraints.
        return constraints.constrain((long) m.width(), (long) m.height());
    }

    @Override
    public void paint(CalendarFacade control, PaintContext2 surface) {
        Theme theme = surface.getTheme().toBuilder();
        ListViewSkinSupport.paintSkin(
                control, surface, theme);
    }
}

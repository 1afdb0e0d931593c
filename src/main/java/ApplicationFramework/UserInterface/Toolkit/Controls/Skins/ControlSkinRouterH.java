/*
 * Directs measuring and painting of a MenuRadioItemView to the theme's menu skin; MenuSkins
 * resolves it on each call, so nothing is kept between calls.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuRadioItemView;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;

final class ControlSkinRouterH implements ControlPainter<MenuRadioItemView> {
    /**
     * Holds no fields, so this single instance can be shared by all radio item views.
     */
    static final ControlSkinRouterH INSTANCE = new ControlSkinRouterH();

    @Override
    public Size measure(MenuRadioItemView view, LayoutContext context, Constraints constraints) {
        // The layout context's theme decides which skin measures.
        return MenuSkins.forTheme(context.theme()).measureMenu(view, context, constraints);
    }

    @Override
    public void paint(MenuRadioItemView view, PaintContext2 canvas) {
        // The canvas theme, via toBuilder, decides which skin paints.
        MenuSkins.forTheme(canvas.getTheme().toBuilder()).paintMenu(view, canvas);
    }
}

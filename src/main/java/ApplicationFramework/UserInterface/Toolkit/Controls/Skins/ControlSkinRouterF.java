/*
 * Passes measurement and painting of a MenuCheckItemPeer to the theme's menu skin, which MenuSkins
 * looks up on every call rather than once.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuCheckItemPeer;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;

final class ControlSkinRouterF implements ControlPainter<MenuCheckItemPeer> {
    /**
     * The class keeps no state, so this one instance serves all check item peers.
     */
    static final ControlSkinRouterF INSTANCE = new ControlSkinRouterF();

    @Override
    public Size measure(MenuCheckItemPeer view, LayoutContext context, Constraints constraints) {
        // The skin for measuring comes from the layout context's theme.
        return MenuSkins.forTheme(context.theme()).measureMenu(view, context, constraints);
    }

    @Override
    public void paint(MenuCheckItemPeer view, PaintContext2 canvas) {
        // The skin for painting comes from the canvas theme, after toBuilder.
        MenuSkins.forTheme(canvas.getTheme().toBuilder()).paintMenu(view, canvas);
    }
}

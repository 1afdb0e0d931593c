/*
 * Forwards size and paint requests for a ContextMenuSeparatorView to the theme's menu skin from
 * MenuSkins, resolving that skin on each call instead of caching it.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.ContextMenuSeparatorView;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;

final class ControlSkinRouterB implements ControlPainter<ContextMenuSeparatorView> {
    /**
     * Single shared instance; with no state it can be used for all separator views at once.
     */
    static final ControlSkinRouterB INSTANCE = new ControlSkinRouterB();

    @Override
    public Size measure(ContextMenuSeparatorView view, LayoutContext context, Constraints constraints) {
        // The skin is chosen from the theme carried by the layout context.
        return MenuSkins.forTheme(context.theme()).measureMenu(view, context, constraints);
    }

    @Override
    public void paint(ContextMenuSeparatorView view, PaintContext2 canvas) {
        // For painting, the skin is chosen from the canvas theme after toBuilder.
        MenuSkins.forTheme(canvas.getTheme().toBuilder()).paintMenu(view, canvas);
    }
}

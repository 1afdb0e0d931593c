/*
 * An abstract measure-and-paint pair for one badge style; ToggleSkin picks an instance through the
 * badge's style and calls measure during layout and paint during render.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.BadgeControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;

/// A skin-side measure + paint routine for one badge style.
abstract class SkinStrategy {
    abstract Size measure(BadgeControl control, LayoutContext context, Constraints constraints);

    /**
     * ToggleSkin calls this only with a non-empty area.
     */
    abstract void paint(BadgeControl control, PaintContext2 ctx, ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect area);
}

/*
 * Contract for a badge look: a subclass sizes the badge during layout and paints it into the given
 * bounds, and the delegating badge skin obtains an instance through the badge's style and forwards
 * both steps to it.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.BadgeControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;

abstract class BadgeStrategy {
   abstract Size measure(BadgeControl badge, LayoutContext layout, Constraints constraints);

   abstract void paint(BadgeControl badge, PaintContext2 canvas, Rect bounds);
}

/*
 * Badge strategy that sizes the badge as a square of the theme's track size and paints a SkinUtils
 * checkmark. The checkmark uses the badge severity and the enabled state.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.BadgeControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

final class OutlineStrategy extends BadgeStrategy {
   @Override
   Size measure(BadgeControl badge, LayoutContext layout, Constraints constraints) {
      // The side length comes from the layout theme alone, e.g. a track size of 14 asks the
      // constraints for a fixed 14 by 14, whatever the badge holds.
      int size = SkinUtils.getTrackSize(layout.getTheme());
      return constraints.fixed(size, size);
   }

   @Override
   void paint(BadgeControl badge, PaintContext2 canvas, Rect bounds) {
      Theme theme = canvas.getTheme().resolved();
      boolean enabled = badge.isEnabled();
      var tone = badge.severity();
      SkinUtils.drawCheckmark(canvas, theme, bounds, tone, enabled);
   }
}

/*
 * Badge strategy that takes the toggle skin's fallback measurement as its size and paints a
 * SkinUtils arrow. It passes the arrow the resolved canvas theme, the badge bounds, the badge
 * severity and the enabled state.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.BadgeControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

final class FilledStrategy extends BadgeStrategy {
   @Override
   Size measure(BadgeControl badge, LayoutContext layout, Constraints constraints) {
      // The badge is not consulted here, so the size depends only on the layout context and the
      // constraints.
      return ToggleSkin.measureFallback(layout, constraints);
   }

   @Override
   void paint(BadgeControl badge, PaintContext2 canvas, Rect bounds) {
      // The theme is resolved from the canvas on every paint, so a theme change shows on the next
      // paint.
      Theme theme = canvas.getTheme().resolved();
      boolean enabled = badge.isEnabled();
      var tone = badge.severity();
      SkinUtils.drawArrow(canvas, theme, bounds, tone, enabled);
   }
}

/*
 * Paints badges by forwarding to a BadgeStrategy. Both layout and render ask the badge to resolve
 * one shared StrategyRegistry key into a strategy, then pass it the badge together with either the
 * constraints or the paint bounds. The strategy is resolved on every call rather than stored, so
 * each step sees the badge's current style.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.BadgeControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.BadgeStyle;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;

final class DelegatingBadgeSkin implements ControlPainter<BadgeControl> {
   /**
    * One registry instance serves as the style key for every badge this skin handles.
    */
   private static final BadgeStyle<BadgeStrategy> strategyKey = new StrategyRegistry();

   @Override
   public Size layout(BadgeControl badge, LayoutContext layout, Constraints constraints) {
      BadgeStrategy strategy = badge.resolveStyle(strategyKey);
      return strategy.measure(badge, layout, constraints);
   }

   @Override
   public void render(BadgeControl badge, PaintContext2 canvas) {
      Rect bounds = badge.getGeometry();
      // Empty geometry, or bounds outside the current clip, skip painting before any strategy is
      // resolved.
      if (!bounds.isEmpty()) {
         if (canvas.intersectsClip(bounds)) {
            BadgeStrategy strategy = badge.resolveStyle(strategyKey);
            strategy.paint(badge, canvas, bounds);
         }
      }
   }
}

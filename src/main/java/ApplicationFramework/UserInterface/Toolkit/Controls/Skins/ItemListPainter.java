/*
 * Adapts item-list controls to the painter interface. The layout size is whatever the held skin's
 * measure returns for the same control, context and constraints, with nothing added or clamped.
 * Render draws nothing, so any visible output for these controls must come from elsewhere.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.ItemListControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;

/**
 * Layout goes through a single ToolbarSkin instance held for the life of this painter.
 */
final class ItemListPainter
   implements ControlPainter<ItemListControl> {
   private final ToolbarSkin delegate = new ToolbarSkin();

   @Override
   public Size layout(ItemListControl control, LayoutContext context, Constraints constraints) {
      return this.delegate.measure(control, context, constraints);
   }

   @Override
   public void render(ItemListControl control, PaintContext2 canvas) {
   }
}

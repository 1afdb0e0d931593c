package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;

/**
 * init and release do nothing by default, so an implementation only has to provide layout and
 * render. Painters name these two measure and paint as well: each name delegates to the other,
 * so an implementation overrides one of each pair.
 */
public interface ControlPainter<V> {
   default Size layout(V model, LayoutContext ctx, Constraints constraints) {
      return measure(model, ctx, constraints);
   }

   default Size measure(V model, LayoutContext ctx, Constraints constraints) {
      return layout(model, ctx, constraints);
   }

   default void init(V control, LayoutContext view) {
   }

   default void render(V skin, PaintContext2 model) {
      paint(skin, model);
   }

   default void paint(V skin, PaintContext2 model) {
      render(skin, model);
   }

   default void release(V control, PaintContext2 view) {
   }
}

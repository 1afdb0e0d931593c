package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;

/**
 * init and release do nothing by default, so an implementation only has to provide layout and
 * render.
 */
public interface ControlPainter<V> {
   Size layout(V model, LayoutContext ctx, Constraints constraints);

   default void init(V control, LayoutContext view) {
   }

   void render(V skin, PaintContext2 model);

   default void release(V control, PaintContext2 view) {
   }
}

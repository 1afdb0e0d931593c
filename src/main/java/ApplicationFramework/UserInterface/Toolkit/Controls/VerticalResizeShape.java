/*
 * Pointer shape constant that picks the palette's vertical-resize entry;
 * ControlPointerShape.choose null-checks the palette first.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

public class VerticalResizeShape extends ControlPointerShape {

   protected VerticalResizeShape(String name, int ordinal) {
      super(name, ordinal);
   }

   @Override
   protected <T> T pick(PointerPalette<T> palette) {
      return palette.getVerticalResize();
   }

}

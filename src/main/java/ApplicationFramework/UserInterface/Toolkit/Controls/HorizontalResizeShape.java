/*
 * Pointer shape constant that picks the palette's horizontal-resize entry;
 * ControlPointerShape.choose null-checks the palette first.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

public class HorizontalResizeShape extends ControlPointerShape {

   protected HorizontalResizeShape(String name, int ordinal) {
      super(name, ordinal);
   }

   @Override
   protected <T> T pick(PointerPalette<T> palette) {
      return palette.getHorizontalResize();
   }

}

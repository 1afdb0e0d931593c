/*
 * Pointer shape constant that picks the palette's diagonal-resize entry;
 * ControlPointerShape.choose null-checks the palette first.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

public class DiagonalResizeShape extends ControlPointerShape {

   protected DiagonalResizeShape(String name, int ordinal) {
      super(name, ordinal);
   }

   @Override
   protected <T> T pick(PointerPalette<T> palette) {
      return palette.getDiagonalResize();
   }

}

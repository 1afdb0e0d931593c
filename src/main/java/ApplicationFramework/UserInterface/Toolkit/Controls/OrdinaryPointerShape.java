/*
 * Pointer shape constant that picks the palette's ordinary entry; ControlPointerShape.choose
 * null-checks the palette first.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

public class OrdinaryPointerShape extends ControlPointerShape {

   protected OrdinaryPointerShape(String name, int ordinal) {
      super(name, ordinal);
   }

   @Override
   protected <T> T pick(PointerPalette<T> palette) {
      return palette.getOrdinary();
   }

}

/*
 * Pointer shape constant that picks the palette's actionable entry; ControlPointerShape.choose
 * null-checks the palette first.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

public class ActionablePointerShape extends ControlPointerShape {

   protected ActionablePointerShape(String name, int ordinal) {
      super(name, ordinal);
   }

   @Override
   protected <T> T pick(PointerPalette<T> palette) {
      return palette.getActionable();
   }

}

/*
 * Supplies one value of type T per pointer shape; ControlPointerShape.choose selects among the
 * five.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

public interface PointerPalette<T> {
   T getOrdinary();

   T getActionable();

   T getHorizontalResize();

   T getVerticalResize();

   T getDiagonalResize();
}

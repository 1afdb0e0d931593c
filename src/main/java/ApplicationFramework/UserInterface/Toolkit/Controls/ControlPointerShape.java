/*
 * Closed set of pointer shapes kept as NamedOrdinal constants, each a subclass that selects its
 * own entry from a PointerPalette. Callers pass a palette of any value type T to choose, which
 * checks it and dispatches to the subclass's pick. Adding a shape therefore needs a new subclass,
 * a new palette getter and an entry in ALL.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;
import java.util.Objects;

public abstract class ControlPointerShape extends NamedOrdinal {
   /**
    * Each ordinal matches the constant's position in ALL, and each subclass answers pick with the
    * PointerPalette getter for the same shape.
    */
   public static final ControlPointerShape ORDINARY = new OrdinaryPointerShape("ORDINARY", 0);
   public static final ControlPointerShape ACTIONABLE = new ActionablePointerShape("ACTIONABLE", 1);
   public static final ControlPointerShape HORIZONTAL_RESIZE = new HorizontalResizeShape("HORIZONTAL_RESIZE", 2);
   public static final ControlPointerShape VERTICAL_RESIZE = new VerticalResizeShape("VERTICAL_RESIZE", 3);
   public static final ControlPointerShape DIAGONAL_RESIZE = new DiagonalResizeShape("DIAGONAL_RESIZE", 4);
   private static final ControlPointerShape[] ALL;

   protected ControlPointerShape(String name, int ordinal) {
      super(name, ordinal);
   }

   /**
    * A null palette throws NullPointerException naming "palette" here, so every pick override can
    * rely on a non-null palette.
    */
   public final <T> T choose(PointerPalette<T> palette) {
      return this.pick(Objects.requireNonNull(palette, "palette"));
   }

   protected abstract <T> T pick(PointerPalette<T> palette);

   /**
    * Returns a copy, so callers cannot reorder or replace the entries of the shared ALL array.
    */
   public static ControlPointerShape[] getAll() {
      return (ControlPointerShape[])ALL.clone();
   }

   /**
    * Case-sensitive linear search by name: "ACTIONABLE" returns ACTIONABLE, while "actionable" or
    * any unknown name throws IllegalArgumentException.
    */
   public static ControlPointerShape fromName(String name) {
      for(ControlPointerShape s : ALL) {
         if (s.getName().equals(name)) {
            return s;
         }
      }

      throw new IllegalArgumentException("Unknown control pointer shape: " + name);
   }

   static {
      // Static initializers run in textual order, so the five constants declared above already
      // exist here; moving this block above them would fill ALL with nulls.
      ALL = new ControlPointerShape[]{ORDINARY, ACTIONABLE, HORIZONTAL_RESIZE, VERTICAL_RESIZE, DIAGONAL_RESIZE};
   }
}

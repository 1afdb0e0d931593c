/*
 * Defines three fixed vertical alignments, TOP, CENTER and BOTTOM, each turning the vertical space
 * left over after content into an offset through offsetFor.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;

/**
 * Places content within remaining vertical content-box space.
 */
public abstract class VerticalAlignment extends NamedOrdinal {
  public static final VerticalAlignment TOP = new ZeroMapping("TOP", 0);

  public static final VerticalAlignment CENTER = new HalfMapping("CENTER", 1);

  public static final VerticalAlignment BOTTOM = new IdentityMapping("BOTTOM", 2);

  private static final VerticalAlignment[] VALUES =
      new VerticalAlignment[] {TOP, CENTER, BOTTOM};

  protected VerticalAlignment(String name, int ordinal) {
    super(name, ordinal);
  }

  /**
   * GridLayout passes the cell height minus the control's measured height; for example, 100 minus
   * 60 leaves 40 to place.
   */
  public abstract int offsetFor(int available);

  public static VerticalAlignment[] values() {
    return VALUES.clone();
  }

  public static VerticalAlignment fromName(String name) {
    // Names must match exactly, and any unknown name throws IllegalArgumentException.
    for (VerticalAlignment alignment : VALUES) {
      if (alignment.getName().equals(name)) {
        return alignment;
      }
    }
    throw new IllegalArgumentException("Unknown vertical content alignment: " + name);
  }
}

package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;

// Decides whether a scroll rail is shown for an axis.
public abstract class RailPolicy extends NamedOrdinal {
  // Pins an always-visible rail.
  public static final RailPolicy ALWAYS_VISIBLE = new AlwaysVisibleRailPolicy("ALWAYS_VISIBLE", 0);
  // Shows the rail only while the content overflows the axis.
  public static final RailPolicy WHEN_CONTENT_OVERFLOWS = new WhenContentOverflowsRailPolicy("WHEN_CONTENT_OVERFLOWS", 1);
  // The default: the rail shows while the content overflows.
  public static final RailPolicy AUTO = WHEN_CONTENT_OVERFLOWS;
  public static final RailPolicy AUTOMATIC = WHEN_CONTENT_OVERFLOWS;
  public static final RailPolicy DEFAULT = WHEN_CONTENT_OVERFLOWS;
  // The rail shows at once, without waiting for overflow.
  public static final RailPolicy IMMEDIATE = ALWAYS_VISIBLE;
  /**
   * Array order matches the ordinals, 0 and 1.
   */
  private static final RailPolicy[] VALUES = {ALWAYS_VISIBLE, WHEN_CONTENT_OVERFLOWS};
  /**
   * The constructor is protected, so policies are created only by the two concrete subclasses.
   */
  protected RailPolicy(String name, int ordinal) { super(name, ordinal); }
  // Whether the rail shows given whether the content overflows the axis;
  // ALWAYS_VISIBLE ignores the overflow.
  public abstract boolean showsRail(boolean overflows);

  public static RailPolicy[] values() {
    // A copy is returned, so callers cannot change the shared array that valueOf searches.
    return VALUES.clone();
  }

  public static RailPolicy valueOf(String name) {
    for (RailPolicy policy : VALUES) {
      if (policy.getName().equals(name)) {
        return policy;
      }
    }
    // An unmatched name throws instead of returning null.
    throw new IllegalArgumentException("Unknown scroll rail policy: " + name);
  }

  public final boolean allows(boolean overflows) { return showsRail(overflows); }
  public final boolean isRailVisible(boolean overflows) { return showsRail(overflows); }
  public final boolean isVisible(boolean overflows) { return showsRail(overflows); }
  public final boolean resolve(boolean overflows) { return showsRail(overflows); }
}

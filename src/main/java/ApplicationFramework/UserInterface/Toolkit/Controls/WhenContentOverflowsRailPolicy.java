/*
 * Rail policy that returns the overflow flag as it is, so the rail shows only while the content
 * overflows.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

final class WhenContentOverflowsRailPolicy extends RailPolicy {
  WhenContentOverflowsRailPolicy(String name, int ordinal) { super(name, ordinal); }
  @Override public boolean showsRail(boolean overflows) { return overflows; }
}

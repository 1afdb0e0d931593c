/*
 * Rail policy that keeps the scroll rail shown whether or not the content overflows.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

final class AlwaysVisibleRailPolicy extends RailPolicy {
  AlwaysVisibleRailPolicy(String name, int ordinal) { super(name, ordinal); }
  @Override public boolean showsRail(boolean overflows) { return true; }
}

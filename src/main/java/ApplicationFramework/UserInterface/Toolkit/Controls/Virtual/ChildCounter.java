/*
 * Row binder that can also report how many children a key's node has.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

public interface ChildCounter extends VirtualRowBinder {
  int childCount(long key);
}

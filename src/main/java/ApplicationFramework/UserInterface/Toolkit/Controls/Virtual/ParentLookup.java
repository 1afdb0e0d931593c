/*
 * Row binder that can also map a key to the key of its parent.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

public interface ParentLookup extends VirtualRowBinder {
  long parentKey(long key);
}

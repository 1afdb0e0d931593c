/*
 * Row binder that can also answer whether the node for a key is a leaf.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

public interface LeafChecker extends VirtualRowBinder {
  boolean isLeaf(long key);
}

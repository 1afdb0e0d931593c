package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.TriState;

/** Row source that also answers a per-row flag and a per-row control state. */
public interface VirtualRowSource extends VirtualRowBinder {
  /**
   * Both lookups take the same row key that bindRow uses.
   */
  boolean hasChildren(long key);

  TriState rowControl(long key);
}

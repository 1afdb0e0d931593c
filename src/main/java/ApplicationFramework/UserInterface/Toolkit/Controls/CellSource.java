package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

/** Resolves an outcome for an index. */
public
interface CellSource {
  /**
   * Resolves the outcome for the given index.
   */
  Outcome resolveCell(int index);
  
  /**
   * Returns true unless an implementation overrides it.
   */
  default
  boolean isVisible() { return true; }

  /**
   * Whether this source scrolls its cells, so the search for a scrollable ancestor stops at it;
   * true unless an implementation overrides it.
   */
  default
  boolean isScrollable() { return true; }
}

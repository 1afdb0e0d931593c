package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

/**
 * Resolves an outcome for an index.
 */
public
interface SpanSource {
  /**
   * Resolves the outcome for the given index.
   */
  Outcome getCell(int index);
  
  /**
   * Resolves by the first argument only, unless overridden.
   */
  default
  Outcome resolve(int col, int yLocal,
      int xLocal) {
    // Any yLocal and xLocal within a column give the same outcome unless this is overridden.
    return getCell(col);
  }
}

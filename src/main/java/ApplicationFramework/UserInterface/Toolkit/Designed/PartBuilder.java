package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Core.CellConstraints;

/**
 * How a node claims its cell.
 */
interface PartBuilder {

  /** The cell constraints of a node. */
  CellConstraints constraintsOf(  NodeInfo info );

}

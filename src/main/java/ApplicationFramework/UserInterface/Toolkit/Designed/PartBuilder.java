package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Core.WindowSizeConstraints;

/**
 * How a node claims its cell.
 */
interface PartBuilder {

  /** The cell constraints of a node. */
  WindowSizeConstraints constraintsOf(  NodeInfo info );

}

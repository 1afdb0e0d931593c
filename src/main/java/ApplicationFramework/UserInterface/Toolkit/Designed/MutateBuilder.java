package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Core.WindowSizeConstraints;

/**
 * Claims a node's cell through {@link WindowSizeConstraints#ofAuthored}.
 */
final class MutateBuilder implements PartBuilder {

  @Override
  public WindowSizeConstraints constraintsOf(  NodeInfo info ) {
    // Same four extents as ComposeBuilder; only the WindowSizeConstraints factory differs.
    return WindowSizeConstraints.ofAuthored( info.column, info.row, info.columnSpan, info.rowSpan );
  }
}

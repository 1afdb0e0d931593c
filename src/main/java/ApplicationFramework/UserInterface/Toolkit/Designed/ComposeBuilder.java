package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Core.WindowSizeConstraints;

/**
 * Claims a node's cell through {@link WindowSizeConstraints#ofExtents}.
 */
final class ComposeBuilder implements PartBuilder {

  @Override
  public WindowSizeConstraints constraintsOf(  NodeInfo info ) {
    // Same four extents as MutateBuilder; only the WindowSizeConstraints factory differs.
    return WindowSizeConstraints.ofExtents( info.column, info.row, info.columnSpan, info.rowSpan );
  }
}

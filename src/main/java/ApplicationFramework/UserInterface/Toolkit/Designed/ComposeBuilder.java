package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Core.CellConstraints;

/**
 * Claims a node's cell through {@link CellConstraints#ofExtents}.
 */
final class ComposeBuilder implements PartBuilder {

  @Override
  public CellConstraints constraintsOf(  NodeInfo info ) {
    // Same four extents as MutateBuilder; only the CellConstraints factory differs.
    return CellConstraints.ofExtents( info.column, info.row, info.columnSpan, info.rowSpan );
  }
}

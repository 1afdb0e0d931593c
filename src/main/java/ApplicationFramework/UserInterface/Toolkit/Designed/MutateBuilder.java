package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Core.CellConstraints;

/**
 * Claims a node's cell through {@link CellConstraints#ofAuthored}.
 */
final class MutateBuilder implements PartBuilder {

  @Override
  public CellConstraints constraintsOf(  NodeInfo info ) {
    // Same four extents as ComposeBuilder; only the CellConstraints factory differs.
    return CellConstraints.ofAuthored( info.column, info.row, info.columnSpan, info.rowSpan );
  }
}

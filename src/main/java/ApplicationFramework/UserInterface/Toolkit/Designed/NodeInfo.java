package ApplicationFramework.UserInterface.Toolkit.Designed;

/**
 * The cell a node claims: its column and row and how many of each it spans.
 */
final class NodeInfo {

  final int column;
  final int row;
  final int columnSpan;
  final int rowSpan;

  NodeInfo(  int column, int row, int columnSpan, int rowSpan ) {
    this.column = column;
    this.row = row;
    this.columnSpan = columnSpan;
    this.rowSpan = rowSpan;
  }
}

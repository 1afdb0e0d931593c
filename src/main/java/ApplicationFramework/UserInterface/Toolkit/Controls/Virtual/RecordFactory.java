package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/**
 * Creates each cell by delegating to the source's span lookup; the factory keeps no state of its
 * own.
 */
final class RecordFactory implements ControlFactory {

	/**
	 * Asks the source's span lookup for the control of the cell at the context's row and column.
	 */
	@Override
	public CellControlKind createCell(final VirtualCellContext context) {
		return context.getSourceAs(SpanLookup.class).controlFor(context.getRowIndex(), context.getColumnIndex());
	}
}

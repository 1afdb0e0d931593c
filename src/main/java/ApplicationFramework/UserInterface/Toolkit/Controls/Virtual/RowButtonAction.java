/*
 * Binds one row to a column's button action. When the button is handled, the action receives that
 * row together with the cell's control context.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.function.BiConsumer;

final class RowButtonAction<R> implements CellHandler
{
	private final BiConsumer<R, CellControlContext> action;

	private final R row;

	RowButtonAction( BiConsumer<R, CellControlContext> action, R row )
	{
		// Neither argument is null-checked here. VirtualTableColumn only creates this object after
		// confirming that its button action is set.
		this.action = action;
		this.row = row;
	}

	@Override
	public void handle( CellControlContext sink )
	{
		action.accept( row, sink );
	}
}

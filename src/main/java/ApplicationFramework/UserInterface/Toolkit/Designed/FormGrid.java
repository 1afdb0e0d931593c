/*
 * Describes a grid layout that places one or more children into a chosen number of equal columns,
 * in outline order. validate rejects a grid without an accessible name, and buildControl hands the
 * children and column count to GridPanel.ofGrid.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.Alignment;
import ApplicationFramework.UserInterface.Toolkit.Controls.GridPanel;
import ApplicationFramework.UserInterface.Toolkit.Controls.GridPanelBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.List;

/**
 * A layout container with a number of equal columns; the children fill it in outline order.
 */
public final class FormGrid extends ControlDesign<GridPanel> {
	/**
	 * Column counts are limited to 1 through 64, so the later conversion to int cannot overflow.
	 */
	private static final ValueType<Long> COLUMN_RANGE = RangeType.of(
		1L, 64L
	);
	public static final Property<GridPanel, Long> COLUMNS = Property.define("columns", COLUMN_RANGE, 2L, "Layout", "Columns", "Number of equal columns; children flow in outline order.");
	public static final FormGrid INSTANCE = new FormGrid();

	private FormGrid() {
		// Takes at least one child and has no practical upper limit.
		super("form-grid", GridPanel.class, 1, Integer.MAX_VALUE, withCommonProperties(COLUMNS));
	}

	@Override
	protected
	void validate(BuildContext<GridPanel> context) {
		context.require(
			!context.getName().isBlank(), "name", "form-grid requires an accessible name"
		);
	}

	@Override
	protected
	GridPanel buildControl(
		BuildContext<GridPanel> context, List<?> children
	) {
		SemanticId id = context.getId();
		String name = context.getName();
		Alignment alignment = context.getAlignment();
		// The value lies within COLUMN_RANGE, so intValue keeps it exactly. The default of 2 gives
		// two columns.
		int columns = context.get(COLUMNS).intValue();
		GridPanelBuilder builder = GridPanel.ofGrid(
			id, name, copyControls(children), columns
		);
		builder.alignment(alignment);
		return builder.build();
	}
}

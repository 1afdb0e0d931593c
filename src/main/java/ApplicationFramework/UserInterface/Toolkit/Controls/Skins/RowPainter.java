/*
 * Paints one cell of a tree row: first the row's tri-state toggle through the theme's
 * DefaultSkin3, then the row's icon over the cell area.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.TriState;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.TreeIcon;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.TreeViewFacade;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

final class RowPainter {
	private RowPainter() {
	}

	static void paintRow(TreeViewFacade view, PaintContext2 canvas, Theme theme, int row, int column,
			ArgbColor background, boolean highlighted) {
		// The toggle is skipped for invisible rows or empty cell bounds, but the icon below is
		// still drawn whenever the row has one.
		if (view.isRowVisible(row)) {
			TriState state = view.getRowState(row);
			Rect cellBounds = view.getCellBounds(row, column);
			if (!cellBounds.isEmpty()) {
				DefaultSkin3.ofTheme(theme)
						.paintCellContent(canvas, theme, cellBounds, state, highlighted);
			}
		}
		TreeIcon icon = view.getRowIcon(row);
		if (icon == null) {
			return;
		}
		icon.draw(canvas, view.getCellArea(row, column), background, highlighted);
	}
}

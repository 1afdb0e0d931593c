/*
 * Draws an accent-colored separator for a tree view, either along a tree line's cell area
 * (paintCurrent, paintAt) or across the drop row (paintRows). Each entry point works out a
 * rectangle and a left offset. drawSeparator then either outlines the rectangle or draws a bar
 * along its top or bottom edge, starting at that offset. A negative line or drop-row index means
 * nothing is drawn.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.RowLayout;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.TreeViewFacade;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualTreeSkinView;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

final class SeparatorPainter2 {
	private static final int SEPARATOR_WIDTH = 2;

	private SeparatorPainter2() {
	}

	static void paintCurrent(VirtualTreeSkinView tree, PaintContext2 canvas, Theme theme) {
		int line = tree.getLineCount();
		if (line < 0) {
			return;
		}
		Rect cell = tree.getCellArea(line);
		// The left offset is the x of the disclosure area that RowLayout computes for this cell
		// and the column count.
		drawSeparator(canvas, theme, cell, RowLayout.disclosureBounds(cell, tree.getColumnCount(), theme, 0L)
				.x(), tree.isWrapped(), tree.isHorizontal());
	}

	static void paintAt(VirtualTreeSkinView tree, PaintContext2 canvas, Theme theme, int column) {
		int line = tree.getLineCount();
		if (line < 0) {
			return;
		}
		Rect cell = tree.getCellArea(line);
		drawSeparator(canvas, theme, cell, RowLayout.treeRowSlot(cell, tree.getColumnCount(), column, 0L)
				.x(), tree.isWrapped(), tree.isHorizontal());
	}

	static void paintRows(TreeViewFacade view, PaintContext2 canvas, Theme theme) {
		int count = view.getDropRow();
		if (count < 0) {
			return;
		}
		Rect bounds = view.getBounds();
		int top = view.getRowTop(count);
		int rowHeight = view.getRowHeight(count);
		int x = bounds.getX();
		int width = bounds.getWidth();
		Rect rows = new Rect(x, top, width, rowHeight);
		int offset = x;
		long key = view.getSelectedKey();
		// Every line is scanned, and the last one whose key matches the selected key sets the
		// offset. With no match, the bar starts at the view's left edge.
		for (int row = 0; row < view.getLineCount(); row++) {
			if (view.getRowKeyAt(row) == key) {
				offset = RowLayout.disclosureBounds(view.getCellAt(count, row), view.getDropDepth(), theme, 0L)
						.x();
			}
		}
		drawSeparator(canvas, theme, rows, offset, view.isHorizontal(), view.isVertical());
	}

	private static void drawSeparator(PaintContext2 canvas, Theme theme, Rect bounds, int offset, boolean horizontal,
			boolean vertical) {
		ArgbColor color = theme.get(ThemeTokens.accent);
		// The thickness is the base width of 2, scaled for the theme.
		int size = ThemeMetrics.scaleValue(theme, SEPARATOR_WIDTH);
		if (horizontal) {
			canvas.strokeBoundsWidth(bounds, color, size);
			return;
		}
		int start = bounds.getY();
		int end = start + bounds.getHeight();
		// The bar anchors on the bottom edge when vertical is true and on the top edge otherwise,
		// centred on that edge but clamped inside the rectangle. Example: y 100, height 20 and
		// size 2 give a top of 118 when vertical and 100 when not.
		int min = Math.min(end - size, Math.max(start, (vertical ? end : start) - size / 2));
		int x = bounds.getX();
		int max = Math.max(x, offset);
		// The bar runs from the larger of the rectangle's left edge and the offset to the
		// rectangle's right edge, with its width floored at 0. For example, x 0, width 200 and
		// offset 40 give a 160-pixel bar starting at 40.
		canvas.fillRectangle(max, min, Math.max(0, x + bounds.getWidth() - max), size, color);
	}
}

/*
 * Paints tri-state toggle cells for tree rows and computes two theme-derived size limits.
 * paintCell finds a column's toggle slot through RowLayout and hands the drawing to the skin
 * DefaultSkin3 picks for the theme. paintCellContent and paintCellBackground draw a given TriState
 * directly through CheckBoxViewSkin and CheckRadioSkinHelper.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.TriState;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.RowLayout;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualTreeSkinView;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

final class CellPainter {
	private CellPainter() {
	}

	/**
	 * Returns without painting when isColumnHidden is false or the toggle slot from RowLayout is
	 * empty. Otherwise the column's TriState is drawn by the skin DefaultSkin3 picks for the
	 * theme.
	 */
	static void paintCell(VirtualTreeSkinView tree, PaintContext2 canvas, Theme theme, int column, Rect cell, int row,
			long key, boolean highlighted) {
		if (!tree.isColumnHidden(column)) {
			return;
		}
		TriState state = tree.getControlAt(column);
		Rect cellBounds = RowLayout.toggleSlot(cell, row, theme, key);
		if (cellBounds.isEmpty()) {
			return;
		}
		DefaultSkin3.ofTheme(theme)
				.paintCellContent(canvas, theme, cellBounds, state, highlighted);
	}

	static void paintCellContent(PaintContext2 canvas, Theme theme, Rect bounds, TriState state,
			boolean highlighted) {
		int width = bounds.getWidth();
		Integer cornerRadius = theme.get(ThemeTokens.cornerRadius);
		// The corner radius is capped at a third of the width and is never negative. Width 12 with
		// a themed radius of 6 gives min(6, 4) = 4, and a width of 2 gives 0. The Integer token is
		// unboxed here.
		int max = Math.max(0, width / 3);
		int min = Math.min(cornerRadius, max);
		boolean checked = state.isChecked();
		// The surface is painted before the state mark so the mark lands on top, and both use the
		// same clamped radius.
		CheckBoxViewSkin.paintSurface(canvas, theme, bounds, min, highlighted, checked, 0.0f);
		state.draw(canvas, bounds, min, CheckBoxViewSkin.resolveStateStyle(theme, highlighted, checked));
	}

	static void paintCellBackground(PaintContext2 canvas, Theme theme, Rect bounds, TriState state,
			boolean highlighted) {
		boolean checked = state.isChecked();
		boolean indeterminate = state.isIndeterminate();
		// Indeterminate counts as selected, so it also gets the checked face appearance.
		boolean selected = checked || indeterminate;
		CheckRadioSkinHelper.paintSurface(canvas, theme, bounds,
				theme.get(selected ? ThemeTokens.checkedCheckBoxFaceAppearance : ThemeTokens.checkBoxFaceAppearance),
				new SkinState(highlighted, false, selected, indeterminate, false, 0.0f, 0.0f, false));
	}

	/**
	 * Returns the smaller of the theme's choiceIndicatorSize and DefaultSkin3.clampInset(depth).
	 */
	static int computeLimit(Theme theme, int depth) {
		Integer indicatorSize = theme.get(ThemeTokens.choiceIndicatorSize);
		int limit = DefaultSkin3.clampInset(depth);
		return Math.min(indicatorSize, limit);
	}

	static int getLimit(Theme theme) {
		return theme.get(ThemeTokens.choiceLabelGap);
	}
}

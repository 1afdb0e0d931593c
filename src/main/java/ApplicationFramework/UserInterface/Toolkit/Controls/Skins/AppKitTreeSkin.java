package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.TriState;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.ThemeResolver;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ControlFacade;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ListItemModel;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.RowLayout;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.TreeIcon;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.TreeViewFacade;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualTreeSkinView;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Bitmap;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.RowViewAppearance;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ResolvedStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/** Skin for the virtual tree, list and table widgets.
 *
 *  <p>Metrics come from the theme insets; headers and footers go
 *  through {@link ListHeaderPainter}, tables through
 *  {@link ColumnPainter}, and rows are drawn with a rounded row
 *  background resolved from the row style.</p>
 */

final class AppKitTreeSkin extends DefaultSkin3 {

	/// Base padding in unscaled units added to every row offset.
	private static final int NODE_PADDING = 2;

	/** Indent width from the theme metrics.
	 *
	 *  @param  theme active theme
	 *  @return indent width in pixels */
	@Override
	public int getIndentWidth(Theme theme) {
		return ThemeInsets.cellPadding(theme);
	}

	/** Paints the header through {@link ListHeaderPainter#paint}.
	 *
	 *  @param  state   render state
	 *  @param  source  control surface
	 *  @param  canvas paint context
	 *  @param  enabled enabled flag */
	@Override
	void paintHeader(ColorMixer state, ControlFacade source, PaintContext2 canvas, boolean enabled) {
		ListHeaderPainter.paint(source, canvas);
	}

	/** Paints the footer through {@link ListHeaderPainter#paintFooter}.
	 *
	 *  @param  state  render state
	 *  @param  source public control surface
	 *  @param  canvas     paint context */
	@Override
	void paintFooter(ColorMixer state, ControlFacade source, PaintContext2 canvas) {
		ListHeaderPainter.paintFooter(source, canvas);
	}

	/** Row height from the theme metrics.
	 *
	 *  @param  theme active theme
	 *  @return row height in pixels */
	@Override
	public int getRowHeight(Theme theme) {
		return ThemeInsets.treeIndent(theme);
	}

	/** Column gap from the theme metrics.
	 *
	 *  @param  theme active theme handle
	 *  @return column gap in pixels */
	@Override
	public int getColumnGap(Theme theme) {
		return ThemeInsets.treeLead(theme);
	}

	/** Item padding from the theme metrics.
	 *
	 *  @param  theme active theme
	 *  @return item padding in pixels */
	@Override
	public int getItemPadding(Theme theme) {
		return ThemeInsets.treeSlotWidth(theme);
	}

	/** Computes the pixel offset of a row: row height per row plus
	 *  the column gap, the item padding and the scaled base padding,
	 *  and optionally the indent for the given depth plus the
	 *  theme spacing.
	 *
	 *  @param  row      zero-based row index
	 *  @param  theme		       active theme
	 *  @param  leftInset indent depth
	 *  @param  rtl whether to add the indent and spacing
	 *  @return pixel offset
	 *  @throws IllegalArgumentException if {@code row} or
	 *          {@code leftInset} is negative */
	@Override
	public long computeRowOffset(int row, Theme theme, int leftInset, boolean rtl) {
		// Rejects negative input before any theme metric is read.
		if (row < 0 || leftInset < 0)
			throw new IllegalArgumentException(
					"tree row geometry must not be negative");
		// The row index is widened to long before the multiply, so large row counts do not
		// overflow int. With height 20, gap 4 and padding 2, row 100 gives 2006 plus the scaled
		// base padding.
		long offset = (long) row * getRowHeight(theme) + getColumnGap(theme)
				+ getItemPadding(theme)
				+ ThemeMetrics.scaled(theme, NODE_PADDING);
		if (rtl) {
			// intValue throws NullPointerException when the theme holds no spacing value, but only
			// when rtl is set.
			Integer directionScalar = theme.get(ThemeTokens.spacing);
			offset += (long) getIndentForDepth(leftInset) + directionScalar.intValue();
		}
		return offset;
	}

	/** Indent for the given nesting level. */
	@Override
	public int getIndentForLevel(Theme theme, int indentLevel) {
		return CellPainter.computeLimit(theme, indentLevel);
	}

	/** Indent step size. */
	@Override
	public int getIndentSize(Theme theme) {
		return CellPainter.getLimit(theme);
	}

	/** Paints the cell background through the cell painter.
	 *
	 *  @param  canvas      paint context
	 *  @param  theme    active theme
	 *  @param  columnBounds cell column bounds
	 *  @param  checkState check state of the cell
	 *  @param  selectionState   selection state */
	@Override
	void paintNodeDecorations(PaintContext2 canvas, Theme theme, Rect columnBounds, TriState checkState, boolean selectionState) {
		CellPainter.paintCellBackground(canvas, theme, columnBounds, checkState, selectionState);
	}

	/** No leading offset. */
	@Override
	public int getLeadingOffset() {
		return 0;
	}

	/** Paints the multi-column table view. */
	@Override
	void paintTable(TreeViewFacade source, PaintContext2 canvas) {
		ColumnPainter.paint(source, canvas);
	}

	/** Fills the row-view brush behind the item bounds when the
	 *  source shows icons; does nothing otherwise.
	 *
	 *  @param  source list skin source
	 *  @param  item   the per-row scratch item
	 *  @param  canvas     paint context */
	@Override
	void paintRowBackground(VirtualListSkin source, ListItemModel item, PaintContext2 canvas) {
		// Without icons this method paints nothing.
		if (!source.isShowIcon()) {
			return;
		}
		Theme theme = canvas.getTheme().getCurrentTheme();
		Rect bounds = item.getCellBounds();
		boolean active = item.isActive();
		canvas.fillRect(bounds, theme.get(ThemeTokens.rowViewAppearance).forState(active));
	}

	/** No overlay is painted.
	 *
	 *  @param  source list skin source
	 *  @param  item   the per-row scratch item
	 *  @param  canvas paint context */
	@Override
	void paintRowOverlay(VirtualListSkin source, ListItemModel item, PaintContext2 canvas) {
	}

	/** Cell padding from the theme metrics. */
	@Override
	int getCellPadding(Theme theme) {
		return ThemeInsets.textInset(theme);
	}

	/** Paints the given number of rows.
	 *
	 *  <p>Each row is bound into the item through
	 *  {@link ListItemModel#bindItem(long,long,Rect,Bitmap)}, gets a
	 *  rounded background resolved from the row style and its
	 *  selection state, and is then drawn by the icon item
	 *  painter.</p>
	 *
	 *  @param  source list skin source
	 *  @param  item   the per-row scratch item
	 *  @param  canvas     paint context
	 *  @param  range    number of rows to paint */
	@Override
	void paintRows(VirtualListSkin source, ListItemModel item, PaintContext2 canvas, int range) {
		Theme theme = canvas.getTheme().getCurrentTheme();
		Rect innerBounds = item.getCellBounds();
		boolean active = item.isActive();
		boolean engaged = active && item.isEngaged();
		int assignedHeight = item.getItemHeight();
		Font2 labelFont = theme.get(ThemeTokens.bodyFont);
		TextMeasurer2 measurer = canvas.getTextMeasurer();
		int ascent = measurer.measureLineHeight(labelFont);
		int descent = measurer.measureBaseline(labelFont);
		// One baseline is computed from the item height and reused for every row.
		int baseline = Math.max(0, (assignedHeight - ascent) / 2) + descent;
		int boundsBottom = innerBounds.top() + innerBounds.height();
		Rect marker = item.getRowBounds();
		int backdropLeft = marker.left();
		int backdropWidth = marker.width();
		int padA = ThemeInsets.textInset(theme);
		int marginA = ThemeInsets.padSideMargin(theme);
		int marginB = ThemeInsets.padEndMargin(theme);
		int cornerRadius = ThemeInsets.cornerRadius(theme);
		ThemeStyle surface = theme.get(ThemeTokens.rowFaceAppearance);
		ThemeResolver resolver = canvas.getTheme().getResolver();

		/** Process each visible row: resolve the geometry, bind the
		 *  row into the item, render the row backdrop, label, and
		 *  icon. */
		for (int index = 0; index < range; index++) {
			long key = item.getKey(index);
			long stamp = item.getStamp(index);
			int rowTop = item.getTop(index);
			int parentSpan = item.getHeight(index);
			// Clips the row to the space left above the bounds bottom, never below 0. With bottom
			// 100, top 90 and span 20 the height is 10; a row starting at 110 gets 0.
			int height = Math.max(0, Math.min(parentSpan, boundsBottom - rowTop));
			Rect bounds = new Rect(backdropLeft, rowTop, backdropWidth, height);
			boolean selected = item.isSelected(key);
			Bitmap iconPaint = item.getBitmap(index);
			// Binding uses the clipped bounds, and it happens before the backdrop and item are
			// painted.
			item.bindItem(key, stamp, bounds, iconPaint);

			ResolvedStyle style = resolver.resolveStyle(surface, selected, active, false, false, engaged);
			ArgbColor rowBackdrop = style.background();
			int backdropWidthInset = backdropWidth - 2 * marginA;
			// The backdrop uses the full span rather than the clipped height. A margin on both
			// sides that leaves nothing skips the fill.
			int backdropHeightInset = parentSpan - 2 * marginB;
			if (rowBackdrop.alphaByte() > 0 && backdropWidthInset > 0 && backdropHeightInset > 0) {
				Rect backdropRect = new Rect(backdropLeft + marginA,
						rowTop + marginB, backdropWidthInset, backdropHeightInset);
				canvas.fillRoundRect(backdropRect, cornerRadius, rowBackdrop);
			}

			int textLeft = backdropLeft + padA;
			// Centres the item height in the row span. A span of 30 with item height 20 gives an
			// offset of 5; a span smaller than the item height moves it upward.
			int textY = rowTop + (parentSpan - assignedHeight) / 2;

			IconItemPainter.paintItem(item, canvas, key, bounds, textY, iconPaint, textLeft, textY + baseline, labelFont, style.foreground(), style.border());
		}
	}

	/** Lays the tree-node strip and every visible row. */
	@Override
	void paintNodes(VirtualTreeSkinView list, PaintContext2 canvas) {
		Theme theme = canvas.getTheme().getCurrentTheme();
		Rect singleSelectionBand = list.getSelectionBounds();
		boolean enabled = list.isActive();
		RowViewAppearance colors = theme.get(ThemeTokens.rowViewAppearance);
		ArgbColor rowViewFill = colors.forState(enabled);

		// Fill the background when the area is not empty.
		if (!singleSelectionBand.isEmpty())
			canvas.fillRect(singleSelectionBand, rowViewFill);
		ArgbColor indicatorTopForeground = enabled ? colors.activeColor() : colors.idleColor();

		/** Look up the row count and short-circuit to the empty
		 *  paint when there are no rows. */
		list.invalidateTree();
		int rowCount = list.getMeasure(canvas).getRowCount();
		// Empty area or no rows: scrolls to 0, paints the overlay and scroll bars, and skips rows
		// and separators.
		if (singleSelectionBand.isEmpty() || rowCount == 0) {
			list.scrollTo(0);
			VirtualTreeControlSkin.paintOverlay(list, canvas, true);
			VirtualTreeControlSkin.paintScrollbars(list, canvas);
			return;
		}

		boolean itemSelected = enabled && list.isEngaged();

		/** Resolve the label-render delegates and the per-row
		 *  geometry parameters the row-render loop relies on. */
		int lineHeight = list.getMaxWidth();
		Font2 labelFont = theme.get(ThemeTokens.bodyFont);
		TextMeasurer2 measurer = canvas.getTextMeasurer();
		int ascent = measurer.measureLineHeight(labelFont);
		int descent = measurer.measureBaseline(labelFont);
		int baseline = Math.max(0, (lineHeight - ascent) / 2) + descent;
		// The cell areas (getCellArea) already stand shifted by the horizontal scroll offset.
		long xOff = 0L;
		boolean performanceMode = list.isExpandable();
		boolean cascadeActive = list.isSelectable();
		boolean lockableOwned = list.isVisibleRows();
		ThemeStyle surface = theme.get(ThemeTokens.rowFaceAppearance);
		ThemeResolver resolver = canvas.getTheme().getResolver();
		int marginA = ThemeInsets.padSideMargin(theme);
		int cornerRadius = ThemeInsets.cornerRadius(theme);

		/** Walk the rows and paint each non-empty one; every row is
		 *  bound back into the list afterwards. */
		long firstIndex = list.getScrollX();
		for (int row = 0; row < rowCount; row++) {
			// The scroll offset plus the loop index is handed to bindRow.
			long rowIndex = firstIndex + row;
			long itemId = list.getColumnOffset(row);
			int depth = list.getColumnIndex(row);
			Rect rowBounds = list.getCellArea(row);
			Bitmap icon = list.getPaint(row);

			// Rows with an empty cell area are not painted but are still bound below.
			if (!rowBounds.isEmpty()) {
				boolean selected = list.isColumnSorted(row);
				ResolvedStyle style = resolver.resolveStyle(surface, selected, enabled, false, false, itemSelected);
				int rowHeight = list.getColumnWidth(row);
				ArgbColor rowBackdrop = style.background();
				int backdropWidth = rowBounds.width() - 2 * marginA;
				if (rowBackdrop.alphaByte() > 0 && backdropWidth > 0) {
					Rect backdropRect = new Rect(rowBounds.left() + marginA,
							rowBounds.top(), backdropWidth, rowHeight);
					canvas.fillRoundRect(backdropRect, cornerRadius, rowBackdrop);
				}
				Rect lineRow = VirtualTreeControlSkin.alignItemRect(list, row, rowBounds, lineHeight);
				int textTop = lineRow.top();
				ArgbColor labelForeground = style.foreground();

				// Matches the popClip at the end of this row's painting.
				canvas.pushClip(rowBounds);
				if (list.isColumnLocked(row)) {
					Rect slot = RowLayout.themedRowSlot(lineRow, depth, theme, xOff);
					Rect square = AppKitTreeSkin.squareInside(slot);
					// Selected rows of an engaged view take the label colour; all others take the
					// row-view colour for the state.
					ArgbColor indicatorForeground = selected && itemSelected
							? labelForeground
							: indicatorTopForeground;
					TrianglePointerPainter.paintPointer(canvas, theme,
							square, list.isColumnVisible(row),
							indicatorForeground);
				}
				if (lockableOwned)
					CellPainter.paintCell(list, canvas, theme, row, lineRow,
							depth, xOff, enabled);
				TreeIcon secondaryIcon = list.getColumnModel(row);
				if (secondaryIcon != null) {
					Rect iconRect = RowLayout.toggleSlot(
							lineRow, depth, theme,
							lockableOwned, xOff);
					ArgbColor indicatorBackground =
							ColorBlending.blendColorsIf(rowViewFill,
											rowBackdrop, backdropWidth > 0);
					secondaryIcon.draw(canvas, iconRect,
							indicatorBackground,
							enabled);
				}
				int startX = RowLayout.rowLeft(lineRow,
						depth, theme,
						lockableOwned, cascadeActive, xOff);
				int originY = textTop + baseline;
				if (performanceMode)
					VirtualTreeControlSkin.paintRow(list, canvas, row, icon,
							startX, originY, labelFont,
							new ThemedPaintSource(theme, labelForeground),
							labelForeground);
				else
					canvas.drawBitmap(icon, startX, originY,
							labelFont, labelForeground);
				canvas.popClip();
			}
			// Runs for every row, painted or not.
			list.bindRow(rowIndex, itemId, depth, rowBounds, icon);
		}

		SeparatorPainter2.paintCurrent(list, canvas, theme);

		/** Emit the scroll-bars through the connection. */
		list.scrollTo(rowCount);
		VirtualTreeControlSkin.paintOverlay(list, canvas, true);
		VirtualTreeControlSkin.paintScrollbars(list, canvas);
	}

	/** Shrinks the supplied rect to a square sized to the smaller of
	 *  width and height, keeping its left edge and centring it
	 *  vertically. */
	static Rect squareInside(Rect slot) {
		int x = slot.left();
		int y = slot.top();
		int w = slot.width();
		int h = slot.height();
		// A 20x12 slot at (5,3) gives a 12x12 square at (5,3); a 10x16 slot at (0,0) gives a 10x10
		// square at (0,3).
		int side = Math.min(w, h);
		int offsetY = y + (h - side) / 2;
		return new Rect(x, offsetY, side, side);
	}
}

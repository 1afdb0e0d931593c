package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.ThemeResolver;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.TreeViewFacade;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.BrushSet;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.RowViewAppearance;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ResolvedStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/** Draws the multi-column table view: the column header band, the
 *  rows and the text of every cell.
 *
 *  <p>Final with a private no-arg constructor: utility class
 *  collecting one static entry point.</p>
 */
final class ColumnPainter {

	/// Thickness of the header underline in scaled polygon units.
	private static final int LINE_WIDTH = 5;

	/// Coordinate scale used by the polygon path.
	private static final int SCALE_FACTOR = 10;

	/// Number of vertices of the underline polygon.
	private static final int SIDE_COUNT = 4;

	/** Utility class; not instantiated. */
	private ColumnPainter() {
	}

	/** Paints the multi-column layout onto the supplied paint context:
	 *  background, column headers, rows and cells, row separators,
	 *  scroll bars and finally the column guide line.
	 *
	 *  @param  source table view source
	 *  @param  facade paint surface
	 */
	static void paint(TreeViewFacade source, PaintContext2 facade) {
		// All painting in this pass happens after ensureLayout; the steps below run in a fixed
		// order, and each later fill is drawn over the earlier ones.
		source.ensureLayout();

		// Cache the active theme bundle and viewport rectangle for the
		// duration of the paint pass.
		Theme theme = facade.getTheme().getCurrentTheme();
		Rect viewport = source.getBounds();

		// The engaged state only applies while the view is active.
		boolean active = source.isActive();
		// Engaged requires active, so an inactive view never gets the engaged text colour,
		// whatever isFocused reports.
		boolean engaged = active && source.isFocused();

		// Fill the body with the row-view brush.
		facade.fillRect(viewport, theme.get(ThemeTokens.rowViewAppearance).forState(active));

		// Reusable text builder shared by the header and cell painters;
		// both refresh its content before drawing.
		TextBuilder scratch = new TextBuilder();

		// Headers, cells, row separators and scroll bars are painted in this order, so the guide
		// line painted last lies on top of all of them.
		paintColumnHeaders(source, facade, theme, active, scratch);

		paintColumnCells(source, facade, theme, active, engaged, scratch);

		SeparatorPainter2.paintRows(source, facade, theme);

		VirtualTreeTableSkin.paintScrollBars(source, facade, active);

		// Paint the column guide line from the header top down to either
		// the bottom of the view or the bottom of the header.
		if (active && source.hasActiveCell()) {
			Rect headerBounds = source.getHeaderBounds();
			int headerTop = headerBounds.top();
			int headerHeight = headerBounds.height();
			int guideLeft = source.getIndicatorX();
			// A bottom-anchored guide runs to the viewport bottom; otherwise it stops at the
			// header bottom. For a header at top 10 with height 24, the guide is then 24 pixels
			// tall.
			int guideBottom = source.isFullHeight()
					? viewport.top() + viewport.height()
					: headerTop + headerHeight;
			int lineWidth = ThemeInsets.lineThickness(theme);
			facade.fillBand(guideLeft, headerTop, lineWidth,
					guideBottom - headerTop,
					theme.get(ThemeTokens.accent));
		}
	}

	/** Paints the column header band: background, dividers between
	 *  columns, column labels, the bottom band and a thin underline.
	 *  Returns immediately when the header region is empty.
	 *
	 *  @param  source  table view source
	 *  @param  facade  paint surface
	 *  @param  theme   active theme
	 *  @param  active  {@code true} for the active colours,
	 *                  {@code false} for the inactive ones
	 *  @param  scratch reusable text builder for header labels */
	private static void paintColumnHeaders(TreeViewFacade source, PaintContext2 facade, Theme theme, boolean active, TextBuilder scratch) {
		// Cache the header bounds; an empty region short-circuits the paint.
		Rect headerBounds = source.getHeaderBounds();
		// Returns before the pushClip/popClip pair below, so an empty header leaves nothing
		// to pop.
		if (headerBounds.isEmpty())
			return;

		BrushSet headerColours = theme.get(ThemeTokens.tableHeaderAppearance);
		ArgbColor headerBackground = headerColours.background(active);
		ArgbColor headerForeground = headerColours.text(active);
		ArgbColor footerColor = headerColours.divider(active);
		ArgbColor underlineColor = headerColours.bottomBand(active);
		ArgbColor dividerColor = headerColours.outline(active);
		int lineWeight = ThemeInsets.lineThickness(theme);
		int slotPadding = ThemeInsets.headerMargin(theme);
		int dividerInset = ThemeInsets.headerEdgeInset(theme);

		// Header font metrics for the label baseline.
		Font2 headerFont = theme.get(ThemeTokens.virtualTableHeaderFont);
		TextMeasurer2 measurer = facade.getTextMeasurer();
		int headerAscent = measurer.measureLineHeight(headerFont);
		int headerDescent = measurer.measureBaseline(headerFont);

		// Cache the column count and the resolved text origin.
		int columnCount = source.getColumnCount();
		int x = headerBounds.left();
		int y = headerBounds.top();
		int cellWidth = headerBounds.width();
		int cellHeight = headerBounds.height();
		// Centres the ascent in the header height less the bottom band, clamped at 0. With height
		// 24, band 2 and ascent 12 this gives (24 - 2 - 12) / 2 = 5.
		int textTopInset = Math.max(0, (cellHeight - lineWeight - headerAscent) / 2);
		int headerTextOriginY = y + textTopInset + headerDescent;
		// With height 24, band 2 and inset 4 this gives 24 - 2 - 8 = 14; a result of 0 or less
		// suppresses every divider.
		int dividerHeight = cellHeight - lineWeight - 2 * dividerInset;

		facade.pushClip(headerBounds);
		facade.fillRect(headerBounds, headerBackground);

		// Paint a divider at every interior column boundary and the label
		// of every column that is wide enough to hold text.
		for (int column = 0; column < columnCount; column++) {
			Rect bounds = source.getColumnBounds(column);
			int columnX = bounds.left();
			int columnW = bounds.width();
			boolean lastColumn = column == columnCount - 1;
			// The divider sits inside the right edge of its column, and the last column gets none.
			if (!lastColumn && dividerHeight > 0)
				facade.fillBand(columnX + columnW - lineWeight,
						y + dividerInset, lineWeight, dividerHeight,
						dividerColor);
			// The divider above is drawn even for columns too narrow for a label; such columns
			// skip only the label and its pushClip/popClip pair.
			int textW = columnW - 2 * slotPadding;
			if (textW <= 0)
				continue;
			source.loadHeaderText(column, scratch);
			facade.pushClip(bounds);
			VirtualTreeTableSkin.drawText(facade, scratch,
					columnX + slotPadding, headerTextOriginY, textW,
					headerFont, headerForeground);
			facade.popClip();
		}

		// Bottom band of the header.
		facade.fillBand(x, y + cellHeight - lineWeight, cellWidth,
				lineWeight, footerColor);
		// Matches the pushClip on the whole header bounds.
		facade.popClip();

		// Thin underline below the header, drawn as a polygon in scaled
		// coordinates across the full header width.
		int polyX = SCALE_FACTOR * x;
		int polyY = SCALE_FACTOR * (y + cellHeight);
		int polyRight = SCALE_FACTOR * (x + cellWidth);
		int polyBottom = polyY + LINE_WIDTH;
		facade.fillPolygon(
				new int[] { polyX, polyRight, polyRight, polyX },
				new int[] { polyY, polyY, polyBottom, polyBottom },
				SIDE_COUNT, underlineColor);
	}

	/** Paints the row background and the text of every cell for every
	 *  visible row, using
	 *  {@link TreeViewFacade#loadCellText(int,int,TextBuilder)} to load
	 *  the cell labels.
	 *
	 *  <p>In the hierarchy column, rows with children get a pointer glyph,
	 *  and views with check boxes or icons additionally hand the cell to
	 *  {@link RowPainter#paintRow(TreeViewFacade,PaintContext2,Theme,int,int,ArgbColor,boolean)}.</p>
	 *
	 *  @param  source  table view source
	 *  @param  facade  paint surface
	 *  @param  theme   active theme
	 *  @param  active  {@code true} for the active colours,
	 *                  {@code false} for the inactive ones
	 *  @param  engaged {@code true} when selected rows use the
	 *                  engaged text colour
	 *  @param  scratch reusable text builder for cell labels */
	private static void paintColumnCells(TreeViewFacade source, PaintContext2 facade, Theme theme, boolean active, boolean engaged, TextBuilder scratch) {
		// Row-view colours: the text colour for the current state and the
		// fill used for blending.
		RowViewAppearance bg = theme.get(ThemeTokens.rowViewAppearance);
		// Used for the pointer glyph unless the row is both selected and engaged.
		ArgbColor cardActive = active ? bg.activeColor() : bg.idleColor();
		ArgbColor cardGhosted = bg.forState(active);

		// Row style and its geometry parameters.
		ThemeStyle cardStyle = theme.get(ThemeTokens.rowFaceAppearance);
		ThemeResolver projector = facade.getTheme().getResolver();
		int cornerRadius = ThemeInsets.cornerRadius(theme);
		int colInset = ThemeInsets.padSideMargin(theme);

		// Cell font metrics for the text baseline.
		Font2 cellFont = theme.get(ThemeTokens.bodyFont);
		TextMeasurer2 measurer = facade.getTextMeasurer();
		int cellAscent = measurer.measureLineHeight(cellFont);
		int cellDescent = measurer.measureBaseline(cellFont);

		// Every row shares this height; the text is centred inside it.
		int height = source.getRowHeight();
		// The baseline is relative to the row and is centred from the shared row height. With
		// height 20 and ascent 12 the inset is 4, so the baseline is 4 plus the descent.
		int textTopInset = Math.max(0, (height - cellAscent) / 2);
		int baseline = textTopInset + cellDescent;

		// Trailing inset and the horizontal extent of the row strip.
		int indent = source.getTextInset();
		Rect rowStrip = source.getContentBounds();
		int stripLeft = rowStrip.left();
		int stripWidth = rowStrip.width();
		int stripRight = stripLeft + stripWidth;

		long treeColumnKey = source.getTreeColumnId();
		boolean mesh = source.hasCheckBoxes() || source.hasIcons();

		// The strip clip is popped once after all rows; each cell pushes and pops its own clip
		// inside it.
		facade.pushClip(rowStrip);

		for (int row = 0; row < source.getVisibleRowCount(); row++) {
			boolean selected = source.isRowSelected(row);
			ResolvedStyle style = projector.resolveStyle(
					cardStyle, selected, active, false, false, engaged);
			int rowTop = source.getRowY(row);
			int rowBodyHeight = source.getRowHeightAt(row);

			// Rounded row background, inset from the strip edges.
			ArgbColor cardBackground = style.background();
			// Fully transparent row backgrounds skip the fill, as do strips narrower than twice
			// the inset.
			boolean drawCardBody = cardBackground.alphaByte() > 0;
			int bodyWidth = stripWidth - 2 * colInset;
			if (drawCardBody && bodyWidth > 0) {
				Rect bodyRect = new Rect(stripLeft + colInset,
						rowTop, bodyWidth, rowBodyHeight);
				facade.fillRoundRect(bodyRect, cornerRadius,
						cardBackground);
			}

			// Selected rows of an engaged view use the style's text
			// colour for the pointer glyph.
			ArgbColor cardText = style.foreground();
			// Selected rows of an engaged view use the resolved style's text colour; all other
			// rows use the row-view colour for the current state.
			ArgbColor textBrush = (selected && engaged) ? cardText : cardActive;

			for (int column = 0; column < source.getColumnCount(); column++) {
				Rect cellBounds = source.getCellRect(row, column);
				long colId = source.getColumnKey(column);
				facade.pushClip(cellBounds);

				// Pointer glyph in the hierarchy column of rows that
				// have children.
				if (colId == treeColumnKey
						&& source.hasArrow(row))
					TrianglePointerPainter.paintPointer(
							facade, theme,
							AppKitTreeSkin.squareInside(source.getArrowBounds(row, column)),
							source.isExpanded(row),
							textBrush);

				// Only the hierarchy column reaches the row painter, and only in views with check
				// boxes or icons.
				if (mesh && colId == treeColumnKey)
					RowPainter.paintRow(source, facade, theme, row,
							column,
							ColorBlending.blendColorsIf(cardGhosted, cardBackground,
									bodyWidth > 0),
							active);

				source.loadCellText(row, column, scratch);

				int cellIndent = source.getTextX(row, column);
				int cellX = cellIndent;
				int cellY = VirtualTreeTableSkin.verticalCenterOffset(cellBounds, height) + baseline;
				// The cell's right edge is clamped to the strip's right edge before the insets are
				// subtracted. With cell right 300, strip right 280, inset 8 and indent 20, the
				// result is 252.
				int availW = Math.min(cellBounds.left() + cellBounds.width(), stripRight)
						- indent - cellIndent;
				// A negative width is passed as 0.
				availW = Math.max(0, availW);

				VirtualTreeTableSkin.drawText(facade, scratch, cellX, cellY, availW, cellFont, cardText);

				// Matches the pushClip on this cell's bounds.
				facade.popClip();
			}
		}

		facade.popClip();
	}

}

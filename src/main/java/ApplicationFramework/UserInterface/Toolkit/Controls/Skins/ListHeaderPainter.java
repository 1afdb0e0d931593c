/*
 * Paints a list view made of a header strip, row highlights, per-column cell text and column
 * dividers; paintFooter covers the header decoration and selection and reports viewport counts
 * back to the list. paint fills the background and computes the shared geometry. It lets the list
 * paint its own content, then draws in fixed order: row highlights, cell text, dividers
 * (interactive lists only), and last the header strip, so the header covers anything scrolled
 * beneath it. Every private helper pushes a clip and pops it before returning. Column positions
 * are always the list's column start plus the left edge.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.ThemeResolver;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ControlFacade;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.DrawTextBatch;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

final class ListHeaderPainter
{
	private static final int INNER_GAP = 5;
	private static final int OUTER_GAP = 10;

	private ListHeaderPainter() {}

	static void paint(ControlFacade list, PaintContext2 ctx)
	{
		var raw    = ctx.getTheme();
		var theme  = raw.toBuilder();
		var bounds = list.getGeometry();
		list.invalidateLayout();

		var enabled  = list.isEnabled();
		// Selected is only true while enabled, so a disabled list never resolves selected styles.
		var selected = enabled && list.isSelected();

		ctx.fillRectangle(bounds, theme.get(ThemeTokens.rowViewAppearance).forState(enabled));

		var itemCount = list.getVisibleColumnCount();
		var headStart = list.getVisibleRowCount();
		var scrollPos = list.getRowHeight();
		var headerH   = list.getVisibleHeaderHeight();

		var left   = bounds.getX();
		var top    = bounds.getY();
		// Despite its name, right holds the bounds width.
		var right  = bounds.getWidth();

		var headerBottom = ColorMixer.computeHeaderHeight(list, theme, top, bounds.getHeight());
		var cellTop      = top + headerH;
		// cellBottom is a width as well: the bounds width less any vertical scrollbar, which every
		// helper below uses as the clip width.
		var cellBottom   = computeRowOffset(list, theme, right);

		list.paintContent(ctx);

		// With no visible columns there is nothing to place cells in, so only the header strip can
		// still be painted.
		if (itemCount > 0)
		{
			paintRowCells(list, ctx, theme, enabled, selected, headStart, itemCount,
				left, cellBottom, cellTop, scrollPos, headerBottom);
			paintHeaderCells(list, ctx, theme, enabled, selected, headStart, itemCount,
				left, cellBottom, cellTop, scrollPos, headerBottom);
			if (list.isInteractive())
				paintDividers(list, ctx, theme, enabled, headStart, itemCount,
					left, cellBottom, cellTop, headerBottom);
		}

		if (headerH > 0)
			paintCellBackgrounds(list, ctx, theme, enabled, itemCount,
				left, top, cellBottom, headerH);
	}

	static void paintFooter(ControlFacade list, PaintContext2 ctx)
	{
		var raw    = ctx.getTheme();
		var theme  = raw.toBuilder();
		var bounds = list.getGeometry();
		var enabled = list.isEnabled();

		var left      = bounds.getX();
		var top       = bounds.getY();
		var bottomEdge = ColorMixer.computeHeaderHeight(list, theme, top, bounds.getHeight());
		var headerH   = list.getVisibleHeaderHeight();

		// Fill, stroke and decoration of the header are drawn only when enabled, while the
		// selection is painted in either state.
		if (enabled)
		{
			ColorMixer.paintHeaderFill(list, ctx, theme, left, top, headerH, bottomEdge, true);
			ColorMixer.paintHeaderStroke(list, ctx, theme, left, top, headerH, bottomEdge, true);
			ColorMixer.paintHeaderDecor(list, ctx, theme, left, top, headerH, bottomEdge);
		}
		ColorMixer.paintSelection(list, ctx, theme, enabled);
		list.reportViewportCounts(list.getVisibleColumnCount(), list.getRowSlotCount());
	}

	private static void paintCellBackgrounds(ControlFacade list, PaintContext2 ctx,
		Theme theme, boolean enabled, int itemCount,
		int left, int top, int width, int height)
	{
		var brushSet = theme.get(ThemeTokens.tableHeaderAppearance);
		var background     = brushSet.getBackground(enabled);
		var textColor      = brushSet.getTextColor(enabled);
		var borderColor    = brushSet.getBorderColor(enabled);
		var shadowColor    = brushSet.getShadowColor(enabled);
		var dividerColor   = brushSet.getDividerColor(enabled);
		var indicatorColor = brushSet.getIndicatorColor(enabled);

		// The header uses the theme's divider width for the bottom border and column separators,
		// and subtracts it from the height before centring text and arrows.
		int innerGap = ThemeInsets.getDividerWidth(theme);
		int outerGap = ThemeInsets.getCellPadding(theme);
		int textInset = ThemeInsets.getSortArrowWidth(theme);
		int arrowGap  = ThemeInsets.getSortArrowGap(theme);
		int vertPad   = ThemeInsets.getDividerInset(theme);

		var headerFont   = theme.get(ThemeTokens.virtualTableHeaderFont);
		var measurer     = ctx.getTextMeasurer();
		var ascent       = measurer.measureLineHeight(headerFont);
		var descent      = measurer.measureBaseline(headerFont);
		// The text baseline centres the line height in the height above the bottom border; for
		// example, top 0, height 24, divider 1, ascent 15 and descent 12 give (24-1-15)/2+12 = 16.
		int baseline     = top + (height - innerGap - ascent) / 2 + descent;

		var clipBounds = new Rect(left, top, width, height);
		// The clip keeps columns that extend past the header width from drawing outside it.
		ctx.pushClip(clipBounds);
		ctx.fillRectangle(clipBounds, background);

		int cellH = height - innerGap - 2 * vertPad;
		for (int i = 0; i < itemCount; i++)
		{
			int cx     = left + list.getColumnStart(i);
			int cw     = list.getColumnWidth(i);
			int textX  = cx + outerGap;
			int textW  = cw - 2 * outerGap;

			// The focused column gives up room on its right for the sort arrow. For example, with
			// top 10, height 25 and divider 1, arrowY is 100+240/2 = 220 tenths, so the arrow
			// centre sits at 22.0 pixels. The x coordinate is placed half an arrow width left of
			// the padded right edge.
			if (list.isColumnFocused(i))
			{
				textW -= textInset + arrowGap;
				var dir       = list.getSortDirection();
				var arrowKey  = dir.resolve(ColorMixer.ICON_ARROW_KEY);
				int arrowX    = cx + cw - outerGap;
				// The sort indicator is positioned in units of a tenth of a pixel.
				long arrowY   = top * 10L + (height - innerGap) * 10L / 2L;
				HandlerCommand.drawSortIndicator(ctx, theme, indicatorColor,
					arrowX * 10L - (textInset * 10L) / 2,
					arrowY, arrowKey);
			}

			// Each column except the last gets a separator at its right edge, inset vertically by
			// the divider inset and skipped when that leaves no height.
			boolean lastCell = (i == itemCount - 1);
			if (!lastCell && cellH > 0)
				ctx.fillRect(cx + cw - innerGap, top + vertPad, innerGap, cellH, dividerColor);

			// Text is clipped to the padded text area so long titles cannot spill into the next
			// column or under the sort arrow.
			if (list.getRowOffset(i) != 0 && textW > 0)
			{
				var text       = ColorMixer.buildBitmap(list, ctx, i, headerFont, textW, textW);
				var rowClip    = new Rect(textX, top, textW, height);
				ctx.pushClip(rowClip);
				ctx.drawBitmap(text, textX, baseline, headerFont, textColor);
				ctx.popClip();
			}
		}

		// The bottom border is drawn inside the clip, across the full header width.
		ctx.fillRect(left, top + height - innerGap,
			width, innerGap, borderColor);
		ctx.popClip();

		// Polygon coordinates are scaled by ten.
		int x0 = left * 10;
		int x1 = (left + width) * 10;
		int y0 = (top + height) * 10;
		// In tenths of a pixel, this gives a shadow band half a pixel tall directly below the
		// header, drawn after the clip is popped so it can fall outside the header bounds.
		int y1 = y0 + 5;
		int[] px = { x0, x1, x1, x0 };
		int[] py = { y0, y0, y1, y1 };
		ctx.fillPolygon(px, py, 4, shadowColor);
	}

	private static void paintRowCells(ControlFacade list, PaintContext2 ctx,
		Theme theme, boolean enabled, boolean selected, int headStart,
		int itemCount, int left, int cellBottom, int cellTop,
		int scrollPos, int headerBottom)
	{
		var style = theme.get(ThemeTokens.rowFaceAppearance);
		var brush = ctx.getTheme().getThemeResolver()
			.resolveStyle(style, true, enabled, false, false, selected).getFill();
		// A fully transparent highlight brush would draw nothing, so the row loop is skipped.
		if (brush.getAlpha() == 0) return;

		int skipH   = ThemeInsets.getSelectionInsetX(theme);
		int vertPad = ThemeInsets.getSelectionInsetY(theme);
		int radius  = ThemeInsets.getSelectionRadius(theme);

		boolean sorted   = list.isSortable();
		boolean active   = list.hasSelection();
		long    anchor   = active ? list.getSelectedRow()   : 0L;
		long    hover    = active ? list.getSelectedCell() : 0L;
		boolean block    = !sorted && !list.isAutoScroll();
		// Sortable lists highlight every row the list reports as selected; otherwise only the
		// single row from computeHoverIndex is highlighted, and -1 leaves all rows unhighlighted.
		int     hotIndex = sorted ? -1
			: ColorMixer.computeHoverIndex(list, headStart, itemCount,
				anchor, hover, active, cellTop, scrollPos, headerBottom);

		int clipH = Math.max(0, headerBottom - cellTop);
		ctx.pushClip(new Rect(left, cellTop, cellBottom, clipH));

		for (int i = 0; i < headStart; i++)
		{
			boolean vis = sorted ? list.isRowSelected(i) : (i == hotIndex);
			if (!vis) continue;

			int gap = list.getRowOffsetTop(i);
			// The loop stops at the first highlighted row whose top is at or below headerBottom,
			// so rows past the visible area are not visited.
			if (gap >= headerBottom) break;

			int sc = list.getRowHeightAt(i);
			int sx = left + skipH;
			int ex = left + cellBottom - skipH;

			// When the list is neither sortable nor auto-scrolling, the highlight is narrowed to
			// the column whose key matches the selected cell; a row is skipped if no column
			// matches.
			if (block)
			{
				int col = findColumnIndex(list, itemCount, hover);
				if (col < 0) continue;
				int colStart = left + list.getColumnStart(col);
				int colW     = list.getColumnWidth(col);
				sx = Math.max(sx, colStart);
				ex = Math.min(ex, colStart + colW);
			}

			int rw = ex - sx;
			int rh = sc - 2 * vertPad;
			// Insets can leave a zero or negative size on narrow columns or short rows, and those
			// rectangles are not drawn.
			if (rw > 0 && rh > 0)
				ctx.fillRoundRect(new Rect(sx, gap + vertPad, rw, rh),
					radius, brush);
		}
		ctx.popClip();
	}

	private static void paintDividers(ControlFacade list, PaintContext2 ctx,
		Theme theme, boolean enabled, int headStart, int itemCount,
		int left, int cellBottom, int cellTop, int headerBottom)
	{
		var style  = theme.get(ThemeTokens.rowViewAppearance);
		var brush  = style.getDividerColor(enabled);
		int radius = ThemeInsets.getDividerWidth(theme);

		int rowLimit = ColorMixer.computeRowLimit(list, cellTop, headStart);
		// Dividers stop at whichever comes first, the computed row limit or headerBottom; nothing
		// is drawn when that leaves no height.
		int rowH = Math.min(headerBottom, rowLimit) - cellTop;
		if (rowH <= 0) return;

		int clipH = Math.max(0, headerBottom - cellTop);
		ctx.pushClip(new Rect(left, cellTop, cellBottom, clipH));

		// The loop runs itemCount-1 times, so the last column gets no divider, and each divider is
		// drawn flush inside the column's right edge.
		for (int i = 0; i < itemCount - 1; i++)
		{
			int ex = left + list.getColumnStart(i) + list.getColumnWidth(i);
			ctx.fillRect(ex - radius, cellTop, radius, rowH, brush);
		}
		ctx.popClip();
	}

	/**
	 * Linear scan returning the first column whose key equals target, or -1 when none does.
	 */
	private static int findColumnIndex(ControlFacade list, int count, long target)
	{
		for (int i = 0; i < count; i++)
			if (list.getColumnKey(i) == target)
				return i;
		return -1;
	}

	private static void paintHeaderCells(ControlFacade list, PaintContext2 ctx,
		Theme theme, boolean enabled, boolean selected, int headStart,
		int itemCount, int left, int cellBottom, int cellTop,
		int scrollPos, int headerBottom)
	{
		var headers = list.getRowSlotCount();
		// Nothing is drawn when getRowSlotCount() is zero.
		if (headers == 0) return;

		var font     = theme.get(ThemeTokens.virtualTableBodyFont);
		var measurer = ctx.getTextMeasurer();
		// Centres the body font line in each row and then adds the baseline; for example, row
		// height 20, line height 14 and baseline 11 give 3+11 = 14. The max(0, …) keeps text from
		// rising above the row top when the font is taller than the row.
		int inset    = Math.max(0, (scrollPos - measurer.measureLineHeight(font)) / 2)
			+ measurer.measureBaseline(font);

		int rowH    = ControlFacade.computeHeight(theme);
		var headerStyle = theme.get(ThemeTokens.rowFaceAppearance);
		ThemeResolver explicit = ctx.getTheme().getThemeResolver();
		var outline     = explicit.resolveStyle(headerStyle, false, enabled, false, false, selected);
		var flags       = outline.getForegroundColor();

		CellTextRenderer highlighter = null;
		// The highlighter stays null for non-selectable lists, and the drawing calls receive it as
		// is.
		if (list.isSelectable())
			highlighter = new CellTextRenderer(ctx);

		var modeFlag    = list.isToneSourceActive();
		var cellSpec    = ColorMixer.buildCellSpec(theme, explicit, font, flags,
			enabled, selected, false, list, headStart, itemCount);
		var grid        = ColorMixer.buildGrid(list, ctx, cellSpec, headStart,
			itemCount, font, rowH, modeFlag);
		// A text batch is built only when no cell spec was produced, so exactly one of batch and
		// cellSpec is non-null for the draw calls below.
		DrawTextBatch batch = cellSpec != null ? null
			: ColorMixer.buildTextBatch(list, headStart, itemCount, headers, font,
				flags, left, cellTop, scrollPos, headerBottom, inset, rowH, highlighter, grid);

		int clipH = Math.max(0, headerBottom - cellTop);
		ctx.pushClip(new Rect(left, cellTop, cellBottom, clipH));
		ColorMixer.drawTextBatch(list, ctx, batch, cellSpec, headStart, itemCount,
			left, cellTop, scrollPos, headerBottom, inset, rowH,
			highlighter, grid);
		ColorMixer.drawCells(list, ctx, cellSpec, font, flags, headStart, itemCount,
			left, cellTop, scrollPos, headerBottom, inset, rowH, modeFlag,
			highlighter, null, flags);
		ctx.popClip();
	}

	/**
	 * Returns the available width: the fallback unchanged when no vertical bar is shown, otherwise
	 * the fallback minus the scrollbar width, clamped at 0. For example, 300 with a 15-pixel bar
	 * gives 285.
	 */
	private static int computeRowOffset(ControlFacade list, Theme theme, int fallback)
	{
		if (!list.isVerticalBarVisible())
			return fallback;
		var adjusted = ColorMixer.computeScrollbarWidth(list, theme);
		return Math.max(0, fallback - adjusted);
	}
}

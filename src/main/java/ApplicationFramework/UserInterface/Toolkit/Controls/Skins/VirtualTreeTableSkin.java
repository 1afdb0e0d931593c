/*
 * Paints a tree table. render hands everything to a skin-style tree painter when one exists.
 * Otherwise paintItems fills the background, draws the header labels and rules, then paints each
 * row's stripe, selection or hover fill, arrows, key-column row painting and clipped cell text.
 * After the rows it runs the SeparatorPainter2 pass, the scroll bars, the active-cell indicator
 * and the outer border, and paintOverlay adds the focus label. Clips are pushed and popped in
 * matched pairs, and one TextBuilder is refilled for every header and cell.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlState;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlStateSet;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.TreeViewFacade;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Appearance;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.SelectionOverlayAppearance;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollRailStep;

public class VirtualTreeTableSkin implements ControlPainter<TreeViewFacade> {
   private static final ControlStateSet hoverStates;
   /**
    * Built once in the static block and shared by all paints. paintItems resolves them through the
    * canvas into the selection and hover themes.
    */
   private static final ControlStateSet selectedStates;

   static {
      // This set holds HOVER, and the result is used as the hover theme.
      hoverStates = ControlStateSet.of(ControlState.HOVER);
      selectedStates = ControlStateSet.of(ControlState.SELECTED);
   }

   @Override
   public Size layout(TreeViewFacade tree, LayoutContext layout, Constraints constraints) {
      return tree.measure(layout, constraints);
   }

   @Override
   public void render(TreeViewFacade tree, PaintContext2 canvas) {
      // A skin-style tree painter, when present, replaces all of this class's painting, including
      // the focus overlay.
      ControlPainter painter = SkinStyle.forSettings(canvas).treeViewPainter();

      if (painter != null) {
         painter.render(tree, canvas);
      } else {
         this.paintItems(tree, canvas);
         paintOverlay(tree, canvas);
      }

   }

   static void paintOverlay(TreeViewFacade tree, PaintContext2 canvas) {
      // Nothing is drawn unless the tree reports a focus ring. The label goes to
      // CenteredTextPainter with the content bounds and the focus state.
      if (tree.hasFocusRing()) {
         Rect content = tree.getContentBounds();
         CenteredTextPainter.drawLabel(canvas, tree.getFocusLabel(), content, tree.isFocused());
      }
   }

   final void paintItems(TreeViewFacade tree, PaintContext2 canvas) {
      // Runs before any geometry, row or column is read from the tree below.
      tree.prepare();
      Theme theme = canvas.getTheme().resolved();

      Rect bounds = tree.getBounds();

      var enabled = tree.isEnabled();
      ArgbColor surface = enabled ? theme.get(ThemeTokens.wellSurface)
         : theme.get(ThemeTokens.disabledSurface);
      ArgbColor foreground = enabled ? theme.get(ThemeTokens.text)
         : theme.get(ThemeTokens.disabledForeground);
      ArgbColor borderColor = theme.get(ThemeTokens.border);
      Theme selectionTheme = canvas.resolveStyle(selectedStates);
      Theme hoverTheme = canvas.resolveStyle(hoverStates);
      ArgbColor selectionColor = selectionTheme.get(ThemeTokens.selection);
      ArgbColor selectionForeground = selectionTheme.get(ThemeTokens.selectionForeground);
      ArgbColor disabledForeground = theme.get(ThemeTokens.disabledForeground);
      ArgbColor selectedText = enabled ? selectionForeground : disabledForeground;
      ArgbColor arrowColor = ArrowPainter.resolveColor(theme, enabled);
      Font2 bodyFont = theme.get(ThemeTokens.bodyFont);
      TextMeasurer2 measurer = canvas.getTextMeasurer();
      int bodyAscent = measurer.measureLineHeight(bodyFont);
      int bodyDescent = measurer.measureBaseline(bodyFont);
      int headerHeight = tree.getHeaderHeight();
      // This is the offset from a cell's centered top down to the text, e.g. header height 24,
      // line height 16 and baseline 4 give (24-16)/2 + 4 = 8. A line taller than the header clamps
      // the first term to 0.
      int textOffset = Math.max(0, (headerHeight - bodyAscent) / 2) + bodyDescent;
      int padding = tree.getCellPadding();
      TextBuilder text = new TextBuilder();
      SelectionOverlayAppearance selectionBorder = selectionTheme.get(ThemeTokens.selectionOverlayAppearance);
      ArgbColor stripeColor = theme.get(enabled ? ThemeTokens.alternateRowSurface : ThemeTokens.disabledSurface);
      Rect content = tree.getContentBounds();
      // Right edge of the content area. Every text width below is capped here, so text stops at
      // the content edge even when a column runs past it.
      int contentRight = content.x() + content.width();
      if (enabled) {
         GroundRenderer.fillGround(canvas, content, surface);
      } else {
         canvas.fillRect(content, surface);
      }

      Rect header = tree.getHeaderRect();
      if (enabled) {
         ShelfPainter.paintBorder(canvas, header, theme.get(ThemeTokens.shelfAppearance));
      } else {
         canvas.fillRect(header, surface);
      }

      Font2 headerFont = theme.get(ThemeTokens.virtualTableHeaderFont);
      ArgbColor headerText = theme.get(enabled ? ThemeTokens.muted : ThemeTokens.disabledForeground);
      int headerAscent = measurer.measureLineHeight(headerFont);
      int headerDescent = measurer.measureBaseline(headerFont);
      int headerRowHeight = header.height();
      int headerY = header.y();
      int headerWidth = header.width();
      int headerX = header.x();
      // Same centering as textOffset, but using the header font and the real header row height.
      int headerBaseline = header.y() + Math.max(0, (headerRowHeight - headerAscent) / 2) + headerDescent;
      // The header clip stays pushed for the whole column loop, and each column nests its own clip
      // inside it.
      canvas.pushClip(header);

      for (int column = 0; column < tree.getColumnCount(); ++column) {
         Rect columnRect = tree.getColumnBounds(column);
         tree.fillHeaderText(column, text);
         int textX = columnRect.x() + padding;
         // The width runs from textX to the smaller of the column's right edge and contentRight,
         // less padding, and is never negative. Column x 100, width 80, contentRight 150 and
         // padding 4 give textX 104 and 150 - 4 - 104 = 42.
         int textWidth = Math.max(0, Math.min(columnRect.x() + columnRect.width(), contentRight) - padding - textX);
         canvas.pushClip(columnRect);
         drawText(canvas, text, textX, headerBaseline, textWidth, headerFont, headerText);
         canvas.popClip();
         // The column's right rule is drawn after its clip is popped, so only the header clip
         // bounds it.
         canvas.drawRule(columnRect.x() + columnRect.width() - 1, headerY, 1, headerRowHeight, borderColor);
      }

      canvas.drawRule(headerX, header.y() + header.height() - 1, headerWidth, 1, borderColor);
      canvas.popClip();

      canvas.pushClip(content);

      boolean hasSelection = tree.hasSelection();
      // With no selection both keys default to 0, but isSelectionRow also checks hasSelection. So
      // a row key of 0 never matches by accident, and focusKey is only compared on a real
      // selection row.
      long selectionKey = hasSelection ? tree.getSelectionKey() : 0L;
      long focusKey = hasSelection ? tree.getFocusKey() : 0L;
      long keyColumn = tree.getKeyColumnId();
      boolean hasTreeColumn = tree.hasExpandable() || tree.hasNestedRows();

      for (int row=0;row<tree.getRowCount();++row) {
         long rowKey = tree.getRowKey(row);
         boolean isSelectionRow = hasSelection && selectionKey == rowKey;
         boolean selected = tree.isRowSelected(row);
         Rect rowRect = new Rect(
                 content.x(),
                 tree.getRowY(row),
                 content.width(),
                 tree.getRowHeight(row)
         );

         // Parity comes from getRowBase() plus the loop index, e.g. base 7 stripes row 0 (7 is
         // odd) but not row 1 (8).
         boolean stripe = (tree.getRowBase() + row) % 2L != 0L;
         if (stripe) {
            canvas.fillRect(rowRect, stripeColor);
         }

         // A selected row takes the selection fill over any stripe. The hover-style highlight
         // applies only to the active row, only when it is not selected and only while enabled.
         if (selected) {
            canvas.fillRect(rowRect, selectionColor);
            SelectionRowPainter.paintBackground(canvas, selectionTheme, rowRect);
            SelectionRowPainter.paintBorder(canvas, rowRect, selectionBorder);
            SelectionRowPainter.paintInsetBorder(canvas, rowRect, selectionBorder);
         } else if (enabled && tree.getActiveRow() == row) {
            // The hover highlight is resolved against whichever surface token the row would
            // otherwise show.
            canvas.fillRect(rowRect, RowHighlightResolver.resolve(theme, hoverTheme,
                  stripe ? ThemeTokens.alternateRowSurface : ThemeTokens.wellSurface));
         }

         ArgbColor rowText = selected ? selectedText : foreground;

         for (int col=0;col<tree.getColumnCount();++col) {
            Rect cell = tree.getCellBounds(row, col);
            long columnId = tree.getColumnKey(col);
            canvas.pushClip(cell);
            // Arrows appear only in the key column and only for rows the tree marks with an arrow,
            // and they draw inside the cell clip.
            if (columnId == keyColumn && tree.hasArrow(row)) {
               ArrowPainter.drawArrow(canvas, tree.getArrowBounds(row, col), tree.isExpanded(row), arrowColor);
            }

            if (hasTreeColumn && columnId == keyColumn) {
                RowPainter.paintRow(tree, canvas, theme, row, col, selected ? selectionColor : (stripe ? stripeColor : surface), enabled);
            }

            tree.fillCellText(row, col, text);
            int cellX = tree.measureCell(row, col);

            // Text x comes from measureCell, and the text y is verticalCenterOffset(cell,
            // headerHeight) plus textOffset. For example, cell y 100, cell height 24 and header
            // height 24 give 100 + 0 + 8 = 108.
            drawText(canvas, text, cellX, verticalCenterOffset(cell, headerHeight) + textOffset, Math.max(0, Math.min(cell.x() + cell.width(), contentRight) - padding - cellX), bodyFont, rowText);
            // The focus outline needs all four conditions: an enabled tree, the selection row, the
            // focus key equal to this column's key, and the tree reporting a focus cell.
            if (enabled && isSelectionRow && focusKey == columnId && tree.isFocusCell()) {
               canvas.strokeRect(cell, SkinPaintHelper.resolveColor(theme, selectionForeground), 1);
            }

            canvas.popClip();
            // Cell rules are drawn after the cell clip is popped, so only the content clip bounds
            // them.
            canvas.drawRule(cell.x() + cell.width() - 1, cell.y(), 1, cell.height(), borderColor);
         }
      }

      canvas.popClip();
      SeparatorPainter2.paintRows(tree, canvas, theme);
      paintScrollBars(tree, canvas, enabled);
      if (enabled && tree.hasActiveCell()) {
         // The accent indicator starts at the header top. It runs to the bottom of the whole
         // bounds when full height, else to the header bottom, e.g. headerY 10 with bounds y 0 and
         // height 300 gives 290.
         canvas.drawRule(tree.getIndicatorX(), headerY, 1, (tree.isFullHeight() ? bounds.y() + bounds.height() : header.y() + header.height()) - headerY, theme.get(ThemeTokens.accent));
      }

      canvas.strokeRect(bounds, borderColor, 1);
   }

   /**
    * The caller passes the tree's enabled flag as focused, and false marks every rail and tick as
    * static.
    */
   static void paintScrollBars(TreeViewFacade tree, PaintContext2 canvas, boolean focused) {
      Theme theme = canvas.getTheme().resolved();
      Rect firstTrack = tree.getFirstTrack();
      Rect firstThumb = tree.getFirstThumb();
      Rect secondTrack = tree.getSecondTrack();
      Rect secondThumb = tree.getSecondThumb();
      Appearance appearance = theme.get(ThemeTokens.scrollRailAppearance);
      ArgbColor scrollRailColor = theme.get(ThemeTokens.disabledForeground);
      int radius = theme.get(ThemeTokens.cornerRadius);
      boolean isStatic = !focused;
      // && binds before ||, so a scroll drag always sets busy, while the overlay case counts only
      // when tree.isBusy() is false.
      boolean busy = tree.getScrollState().isDragging() || tree.currentViewportState().isOverlay() && !tree.isBusy();
      // While a scroll drag is in progress or an overlay rail applies, both rails are painted only
      // by the skin-style rail painter. The plain bars and the corner fill are skipped.
      if (busy) {
         paintScrollRegions(tree, canvas, firstTrack, firstThumb, secondTrack, secondThumb, isStatic);
      }

      // The vertical bar passes the first track's arrow-start flag as dragging and its arrow-end
      // flag as hovered. The horizontal bar below does the same with the second track.
      if (!busy && !firstTrack.isEmpty()) {
         boolean firstDragging = tree.hasFirstArrowStart();
         boolean firstHovered = tree.hasFirstArrowEnd();
         GnomeSettings.paintScrollBar(canvas, firstTrack, firstThumb, appearance, scrollRailColor, radius, ScrollRailOrientation.VERTICAL, firstHovered, firstDragging, isStatic);
         ScrollRailStep firstStepBack = tree.getFirstStepBack();
         ScrollRailStep firstStepForward = tree.getFirstStepForward();
         GnomeSettings.paintTicks(canvas, firstTrack, firstThumb, appearance, scrollRailColor, ScrollRailOrientation.VERTICAL, firstStepBack, firstStepForward, isStatic);
      }

      if (!busy && !secondTrack.isEmpty()) {
         boolean secondDragging = tree.hasSecondArrowStart();
         boolean secondHovered = tree.hasSecondArrowEnd();
         GnomeSettings.paintScrollBar(canvas, secondTrack, secondThumb, appearance, scrollRailColor, radius, ScrollRailOrientation.HORIZONTAL, secondHovered, secondDragging, isStatic);
         ScrollRailStep secondStepBack = tree.getSecondStepBack();
         ScrollRailStep secondStepForward = tree.getSecondStepForward();
         GnomeSettings.paintTicks(canvas, secondTrack, secondThumb, appearance, scrollRailColor, ScrollRailOrientation.HORIZONTAL, secondStepBack, secondStepForward, isStatic);
         if (!firstTrack.isEmpty()) {
            // Fill the corner where both scroll bars meet.
            int cornerX = firstTrack.x();
            // The corner is filled only when both tracks are non-empty. It takes its x and width
            // from the vertical track and its y and height from the horizontal one, e.g. x 380
            // with width 12 and y 290 with height 12.
            int cornerY = secondTrack.y();
            int cornerWidth = firstTrack.width();
            int cornerHeight = secondTrack.height();
            canvas.fillRect(new Rect(cornerX, cornerY, cornerWidth, cornerHeight), appearance.fill());
         }
      }

   }

   /**
    * Both rails go to the window's platform style, sharing one busy flag read fresh from the tree
    * and the caller's isStatic. An empty track is skipped.
    */
   private static void paintScrollRegions(TreeViewFacade tree, PaintContext2 canvas, Rect firstTrack, Rect firstThumb, Rect secondTrack, Rect secondThumb, boolean isStatic) {
      PlatformStyle painter = PlatformStyle.fromWindow(canvas);
      boolean busy = tree.isBusy();
      float scale = tree.getScale();
      // The rail opacity (getFirstThumbLength/getSecondThumbLength) is also the thumb's alpha for an overlay rail.
      boolean overlay = tree.currentViewportState().isOverlay();
      if (!firstTrack.isEmpty()) {
         float thumbStart = tree.getFirstThumbStart();
         float railOpacity = tree.getFirstThumbLength();
         ScrollRailStep stepBack = tree.getFirstStepBack();
         ScrollRailStep stepForward = tree.getFirstStepForward();
         boolean arrowStart = tree.hasFirstArrowStart();
         boolean arrowEnd = tree.hasFirstArrowEnd();
         painter.paintScrollRail(canvas, firstTrack, firstThumb, ScrollRailOrientation.VERTICAL, thumbStart, railOpacity, overlay ? railOpacity : scale, stepBack, stepForward, arrowStart, arrowEnd, busy, isStatic);
      }

      if (!secondTrack.isEmpty()) {
         float thumbStart = tree.getSecondThumbStart();
         float railOpacity = tree.getSecondThumbLength();
         ScrollRailStep stepBack = tree.getSecondStepBack();
         ScrollRailStep stepForward = tree.getSecondStepForward();
         boolean arrowStart = tree.hasSecondArrowStart();
         boolean arrowEnd = tree.hasSecondArrowEnd();
         painter.paintScrollRail(canvas, secondTrack, secondThumb, ScrollRailOrientation.HORIZONTAL, thumbStart, railOpacity, overlay ? railOpacity : scale, stepBack, stepForward, arrowStart, arrowEnd, busy, isStatic);
      }

   }

   /**
    * Returns the top of a box of the given height centered in rect, using integer division that
    * truncates toward zero. For example, y 100, rect height 20 and box 24 give 100 + (-4)/2 = 98,
    * so a taller box rises above the rect.
    */
   static int verticalCenterOffset(Rect rect, int height) {
      return rect.y() + (rect.height() - height) / 2;
   }

   /**
    * Fits the built string to maxWidth through the canvas and draws the fitted source at x, y. The
    * builder is only read here, not reset.
    */
   static void drawText(PaintContext2 canvas, TextBuilder text, int x, int y, int maxWidth, Font2 font, ArgbColor color) {
      var fitted = canvas.fitText(TextSource.of(text.asString()), font, maxWidth).source();
      canvas.drawText(fitted, x, y, font, color);
   }
}

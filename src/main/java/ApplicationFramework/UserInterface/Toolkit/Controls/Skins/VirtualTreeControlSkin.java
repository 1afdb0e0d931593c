/*
 * Paints a virtual tree control. render hands the whole job to the painter from SkinStyle when one
 * is set; otherwise it runs paintItems and then paintFrame. paintItems fills the background and
 * draws each visible row: selection track, expand arrow, cell graphics, toggle icon and text, with
 * the text split into toned segments through ItemColorSelector and paintRow when the view is
 * expandable. After the rows it draws the separators, the legend overlay, the scrollbars and
 * finally the border. The overlay, scrollbars and border are also drawn when there are no rows.
 * Layout is left to the view itself.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlState;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlStateSet;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.RowLayout;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.TreeIcon;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualTreeSkinView;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualTreeLegendEntry;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualTreeLegend;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Bitmap;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextTone;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TonePalette;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.AccentPair;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Appearance;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.SelectionOverlayAppearance;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollRailStep;

import java.util.List;

/**
 * Painter for VirtualTreeSkinView. A painter supplied by the SkinStyle settings replaces it
 * entirely. Otherwise it paints the rows, the legend overlay, the scrollbars and the border
 * itself.
 */
public class VirtualTreeControlSkin
    implements ControlPainter<VirtualTreeSkinView> {

  private static final int GAP_PX = 2;
  /**
   * Passed as the last argument of both border fillRect calls and as the base width given to
   * ThemeMetrics.strokeWidth.
   */
  private static final int STEP = 1;
  // State set used to resolve the selection style
  private static final ControlStateSet defaultStates =
      ControlStateSet.of(ControlState.SELECTED);

  @Override
  public Size layout(VirtualTreeSkinView item, LayoutContext ctx, Constraints cs) {
    // The view measures itself; this painter adds no size of its own.
    return item.locateItem(ctx, cs);
  }

  @Override
  public void render(VirtualTreeSkinView item, PaintContext2 ctx) {
    ControlPainter<VirtualTreeSkinView> provider =
        SkinStyle.forSettings(ctx).virtualTreePainter();
    // A non-null painter from the SkinStyle settings replaces this one completely, so neither
    // paintItems nor paintFrame runs.
    if (provider != null) {
      provider.render(item, ctx);
      return;
    }
    paintItems(item, ctx);
    // The frame label runs after paintItems, so it is drawn over the rows and the border.
    paintFrame(item, ctx);
  }

  static void paintFrame(VirtualTreeSkinView item, PaintContext2 ctx) {
    // The centered label is drawn only when the view reports isEmpty; in every other case this
    // returns at once.
    if (!item.isEmpty()) {
      return;
    }
    Rect bounds = item.getSelectionBounds();
    // The text area is inset one pixel on each side, e.g. bounds x=10, width=100 give left 11 and
    // right edge 109, so width 98.
    int left = bounds.x() + 1;
    int top = bounds.y() + 1;
    // Clip to available width
    int rightEdge = bounds.x() + bounds.width() - 1;
    if (item.isScrollable()) {
      // With scrolling, the right edge stops at the row area's x, e.g. row bounds x=90 give width
      // 90-11=79.
      rightEdge = Math.min(rightEdge, item.getRowBounds().x());
    }
    int width = Math.max(0, rightEdge - left);
    // Both sizes are clamped at zero, so bounds narrower or shorter than two pixels yield an empty
    // area instead of a negative one.
    int height = Math.max(0, bounds.height() - 2);
    Rect textArea = new Rect(left, top, width, height);
    CenteredTextPainter.drawLabel(ctx, item.getTextStyle(), textArea, item.isEnabled());
  }

  final void paintItems(VirtualTreeSkinView item, PaintContext2 ctx) {
    Theme builder = ctx.getTheme().toBuilder();
    Rect bounds = item.getSelectionBounds();
    // The tree is invalidated before getMeasure is asked for the item count below.
    item.invalidateTree();
    boolean active = item.isEnabled();
    ArgbColor base = builder.get(
        active ? ThemeTokens.wellSurface : ThemeTokens.disabledSurface);
    // computeHeaderRect can narrow the fill to the area left of the vertical bar; only enabled
    // views use GroundRenderer, disabled ones get a plain fill.
    Rect fillBounds = computeHeaderRect(item, bounds);
    if (active) {
      GroundRenderer.fillGround(ctx, fillBounds, base);
    } else {
      ctx.fillRect(fillBounds, base);
    }
    ArgbColor foreground =
        ForegroundPaintPicker.selectForegroundPaint(builder, active);
    int itemCount = item.getMeasure(ctx).count();
    // Empty bounds or no items run the same tail as the normal path, but reset the scroll position
    // to 0 instead of the item count.
    if (bounds.isEmpty() || itemCount == 0) {
      // No items to paint
      item.scrollTo(0);
      paintOverlay(item, ctx, false);
      paintScrollbars(item, ctx);
      ctx.fillRect(bounds, foreground, STEP);
      return;
    }
    // In pixels
    int lineHeight = item.getMaxWidth();
    // Font for text rendering
    Font2 font = builder.get(ThemeTokens.bodyFont);
    TextMeasurer2 measurer = ctx.getTextMeasurer();
    int descent = measurer.measureBaseline(font);
    int ascent = measurer.measureLineHeight(font);
    // Centres the line in the row and adds the baseline offset, e.g. lineHeight 20,
    // measureLineHeight 14 and measureBaseline 11 give (20-14)/2+11 = 14; the half-gap is clamped
    // at zero when the font is taller than the row.
    int offsetY = Math.max(0, (lineHeight - ascent) / 2) + descent;
    Integer padding = builder.get(ThemeTokens.spacing);
    // Selection colors come from the style resolved for the SELECTED state, not from the control's
    // current state.
    Theme selectionBuilder = ctx.resolveStyle(defaultStates);
    ArgbColor selection = selectionBuilder.get(ThemeTokens.selection);
    ArgbColor selectionText =
        selectionBuilder.get(ThemeTokens.selectionForeground);
    ArgbColor textColor =
        builder.get(active ? ThemeTokens.text : ThemeTokens.disabledForeground);
    ArgbColor arrowColor = ArrowPainter.resolveColor(builder, active);
    SelectionOverlayAppearance selectionFrame = selectionBuilder.get(
        ThemeTokens.selectionOverlayAppearance);
    // The cell areas (getCellArea) already stand shifted by the horizontal scroll offset.
    long xOff = 0L;
    boolean colorized = item.isExpandable();
    // The selector is only built for colorized views, and it is only dereferenced in the colorized
    // branch below, so the null case is never used.
    ItemColorSelector colorSelector =
        colorized ? new ItemColorSelector(builder, selectionText) : null;
    boolean iconized = item.isVisibleRows();
    // Row indices are absolute: with a first index of 40, visible position 3 is reported as row
    // 43.
    long firstIndex = item.getScrollX();
    // Loop the items and draw each on the display
    for (int i = 0; i < itemCount; ++i) {
      // Absolute row index: the first index plus the visible position i.
      long rowIndex = firstIndex + i;
      long itemId = item.getColumnOffset(i);
      int depth = item.getColumnIndex(i);
      // Get the slot and lets store the current x and y coordinates
      Rect slot = item.getCellArea(i);
      // Rows whose column width differs from lineHeight get a lineHeight-tall rect centered in the
      // slot.
      Rect itemBounds = alignItemRect(item, i, slot, lineHeight);
      int startY = itemBounds.y();
      // Resolve item pixel surface
      Bitmap itemPaint = item.getPaint(i);
      // Item slot content
      TreeIcon itemIcon = item.getColumnModel(i);
      int startX = RowLayout.rowLeft(
          itemBounds, depth, builder, iconized,
          item.isSelectable(), xOff);
      boolean sorted = item.isColumnSorted(i);
      // The pushClip/popClip pair below is skipped as a whole, so the clip stack stays
      // balanced. Row state is still passed to paintRow.
      if (slot.isEmpty()) {
        // Paint item state
        item.paintRow(rowIndex, itemId, depth, slot, itemPaint);
        continue;
      }
      // Each pushClip here is matched by the popClip after the text; a continue placed between
      // them would leave the clip stack unbalanced.
      ctx.pushClip(slot);
      // The selection track is painted first, so the arrow, icon and text all land on top of it.
      if (sorted) {
        // Compute layout bounds to display selection
        Rect track = computeSliceRect(slot, startX,
            ctx.measureLayout(itemPaint, font), padding.intValue());
        // Paint selection in the surface
        ctx.fillRect(track, selection);
        SelectionOverlayPainter.paintTrack(ctx, selectionBuilder, track);
        SelectionOverlayPainter.paintSplitFill(
            ctx, track, selectionFrame);
        SelectionOverlayPainter.paintSingleFill(
            ctx, track, selectionFrame);
      }
      // Paint locked items
      if (item.isColumnLocked(i)) {
        // Compute arrow boundaries
        Rect arrowBounds = RowLayout.treeRowSlot(
            itemBounds, depth, padding.intValue(), xOff);
        // Draw the arrow state in the surface
        ArrowPainter.drawArrow(ctx, arrowBounds,
            item.isColumnVisible(i), arrowColor);
      }
      if (iconized) {
        // Render cell graphics overlay
        CellPainter.paintCell(
            item, ctx, builder, i, itemBounds,
            depth, xOff, active);
      }
      if (itemIcon != null) {
        // Get the bounds where is the icon
        Rect iconBounds = RowLayout.toggleSlot(
            itemBounds, depth, builder, iconized, xOff);
        // Render the icon
        itemIcon.draw(ctx, iconBounds, base, active);
      }
      startY += offsetY;
      // The selection text color applies only to rows that are both sorted and enabled; a disabled
      // view keeps the disabled foreground even on selected rows.
      ArgbColor itemTextPaint = sorted && active ? selectionText : textColor;
      // Render item
      if (!colorized) {
        ctx.drawBitmap(itemPaint, startX, startY, font, itemTextPaint);
      } else {
        // Paint the item with per-segment colors
        TonePalette<ArgbColor> palette =
            colorSelector.pickColors(active, sorted);
        // itemTextPaint is still passed, since it colors the whole text when the row has no
        // segments and any tail the segments do not cover.
        paintRow(item, ctx, i, itemPaint, startX, startY,
            font, palette, itemTextPaint);
      }
      // Remove clipping
      ctx.popClip();
      // Paint item state
      item.paintRow(rowIndex, itemId, depth, slot, itemPaint);
    }
    // Paint the separators
    SeparatorPainter2.paintAt(
        item, ctx, builder, padding.intValue());
    // The scroll position is set to the number of rows just painted.
    item.scrollTo(itemCount);
    // Paint the viewport overlay
    paintOverlay(item, ctx, false);
    // Paint the scrollbars
    paintScrollbars(item, ctx);
    // Paint the complete border
    ctx.fillRect(bounds, foreground, STEP);
  }

  /**
   * Render each segment in the row while resolving the color with the provided
   * palette.
   */
  static void paintRow(VirtualTreeSkinView item,
                       PaintContext2 ctx,
                       int i,
                       Bitmap bitmap,
                       int x,
                       int y,
                       Font2 font,
                       TonePalette<ArgbColor> palette,
                       ArgbColor color) {
    // A segment count of zero draws the whole bitmap in the row color.
    int columns = item.getColumnIndexAt(i);
    if (columns == 0) {
      ctx.drawBitmap(bitmap, x, y, font, color);
      return;
    }
    int offset = bitmap.start();
    int remaining = bitmap.length();
    int cursor = x;
    // Each segment takes its span from the current offset, gets its color from its tone through
    // the palette, and moves the cursor right by its measured width. For example, a bitmap with
    // start 5 and length 12 and spans 4 and 5 draws [5,+4) and [9,+5), then the remaining 3 from
    // offset 14 in the row color.
    for (int column = 0; column < columns; ++column) {
      int span = item.getRowIndexAt(i, column);
      TextTone tone = item.getTextLayout(i, column);
      Bitmap layout = new Bitmap(offset, span);
      ctx.drawBitmap(layout, cursor, y, font, tone.applyPalette(palette));
      offset += span;
      remaining -= span;
      // When the spans use up the bitmap exactly, the method returns after the last segment, with
      // no measuring and no empty tail drawn.
      if (column == columns - 1 && remaining == 0) {
        return;
      }
      cursor += ctx.measureLayout(layout, font);
    }
    Bitmap rest = new Bitmap(offset, remaining);
    ctx.drawBitmap(rest, cursor, y, font, color);
  }

  /**
   * Align the content of the current row.
   */
  static Rect alignItemRect(VirtualTreeSkinView item,
                            int i,
                            Rect slot,
                            int diameter) {
    int width = item.getColumnWidth(i);
    // A column width equal to the diameter keeps the slot as it is. Otherwise the rect is shifted
    // by half the difference, e.g. width 24 and diameter 20 move y down 2 and set the height to
    // 20.
    if (width == diameter) {
      return slot;
    }
    int y = slot.y() + (width - diameter) / 2;
    return new Rect(slot.x(), y, slot.width(), diameter);
  }

  /**
   * Compute the fillable viewport bounds.
   */
  static Rect computeHeaderRect(VirtualTreeSkinView item, Rect bounds) {
    // Non-scrollable views, and scroll states that accept the focus flag, fill the whole bounds.
    if (!item.isScrollable()) {
      return bounds;
    }
    if (item.getScrollState().accepts(item.isFocusable())) {
      return bounds;
    }
    Rect rect = item.getGeometry();
    int width = item.getIconArea().x();
    // The width runs from the geometry's x to the vertical bar's x, e.g. 0 to 180 gives 180; a bar
    // left of the geometry gives 0. The long arithmetic keeps the subtraction from overflowing
    // before the clamp to Integer.MAX_VALUE.
    long delta = Math.min(Integer.MAX_VALUE, Math.max(0L, (long) width - rect.x()));
    return new Rect(rect.x(), rect.y(),
        Math.toIntExact(delta), rect.height());
  }

  static void paintOverlay(VirtualTreeSkinView item,
                           PaintContext2 ctx,
                           boolean alpha) {
    // The overlay is only drawn for scrollable views whose row bounds are non-empty and intersect
    // the clip. Both calls in paintItems pass alpha false.
    if (!item.isScrollable()) {
      return;
    }
    Rect rect = item.getRowBounds();
    if (rect.isEmpty() || !ctx.intersectsClip(rect)) {
      return;
    }
    // Resolve legend colors
    Theme builder = ctx.getTheme().toBuilder();
    boolean active = item.isEnabled();
    ArgbColor ink =
        builder.get(active ? ThemeTokens.text : ThemeTokens.disabledForeground);
    // This surface color is handed to each legend entry's icon painter below.
    ArgbColor surface = overlayColor(builder, alpha, active);
    // Draw the viewport background
    if (alpha) {
      paintLayeredSurface(ctx, builder, rect);
    } else {
      SurfacePainter.paintSurface(ctx, rect, active);
    }
    Font2 titleFont = builder.get(ThemeTokens.titleFont);
    Font2 textFont = builder.get(ThemeTokens.bodyFont);
    TextMeasurer2 measurer = ctx.getTextMeasurer();
    VirtualTreeLegend model = item.getModel();
    Rect label = item.getTextBounds();
    TextSource text = model.getTitle();
    if (!label.isEmpty() && ctx.intersectsClip(label)) {
      int length = ctx.measureText(text, titleFont);
      // Centres the title, e.g. label x=100, width 80 and text 50 give an offset of 15, so x=115.
      // floorDiv rounds a negative gap down when the title is wider than the label, e.g. -5
      // becomes -3.
      long point = Math.floorDiv((long) label.width() - length, 2);
      int x = clampToInt(label.x() + point);
      int baseline = measurer.measureBaseline(titleFont);
      // The baseline is added in long and clamped, so large coordinates saturate instead of
      // wrapping.
      int y = clampToInt((long) label.y() + baseline);
      ctx.pushClip(label);
      // Render the legend title
      ctx.drawText(text, x, y, titleFont, ink);
      // Stop clip
      ctx.popClip();
    }
    Rect actionBounds = item.getHeaderBounds();
    if (alpha) {
      // Fill the header area
      ctx.fillRect(actionBounds,
          builder.get(ThemeTokens.controlStrokeAppearance).stroke());
    } else {
      SurfacePainter.paintHighlight(ctx, actionBounds, active);
    }
    int leading = measurer.measureLineHeight(textFont);
    List<VirtualTreeLegendEntry> entries = model.getEntries();
    // The loop stops at the first entry with an empty row box, so no later entries are painted.
    for (int i = 0; i < entries.size(); ++i) {
      Rect actionBox = item.getRowBoundsAt(i);
      if (actionBox.isEmpty()) {
        break;
      }
      VirtualTreeLegendEntry legendEntry = entries.get(i);
      // Retrieve the current cell area
      Rect cell = item.getCellBounds(i);
      // Query the renderer for the icon rendering
      item.getRowInfo(legendEntry.getKey())
          .paint(ctx, cell, surface, active);
      Rect textBox = item.getIconBounds(i);
      // An empty or clipped text box skips only the text; the entry's icon has already been
      // painted.
      if (textBox.isEmpty() || !ctx.intersectsClip(textBox)) {
        continue;
      }
      int descent = measurer.measureBaseline(textFont);
      // The text is centred in the entry's row the same way as the tree rows: half the spare
      // height, clamped at zero, plus the baseline offset.
      int pad = Math.max(0, (actionBox.height() - leading) / 2) + descent;
      int y = clampToInt((long) actionBox.y() + pad);
      ctx.pushClip(textBox);
      ctx.drawText(legendEntry.getText(),
          textBox.x(), y, textFont, ink);
      // Stop clip
      ctx.popClip();
    }
  }

  private static ArgbColor overlayColor(Theme builder,
                                        boolean alpha,
                                        boolean active) {
    // The layered color blends the background with the layered fill, weighted by the fill's alpha,
    // e.g. alpha 255 gives a factor of 1.0 and alpha 0 gives 0.
    if (!alpha) {
      return builder.get(active ? ThemeTokens.surface : ThemeTokens.disabledSurface);
    }
    ArgbColor overlay = builder
        .get(ThemeTokens.layeredSurfaceAppearance).fill();
    return ColorMath2.mix(builder.get(ThemeTokens.background),
        overlay, overlay.alphaByte() / 255.0f);
  }

  private static void paintLayeredSurface(PaintContext2 ctx,
                                          Theme builder,
                                          Rect rect) {
    int stroke = ThemeMetrics.strokeWidth(builder, STEP);
    AccentPair layered = builder
        .get(ThemeTokens.layeredSurfaceAppearance);
    Integer arc = builder.get(
        ThemeTokens.cornerRadius);
    // The fill is inset by the stroke and its radius shrinks by the same amount, e.g. arc 6 and
    // stroke 1 give 5, so its curve follows the outline. The outline is drawn afterwards, on top.
    Rect inner = BoxPainter.insetRect(rect, stroke);
    if (!inner.isEmpty()) {
      ctx.fillRoundedRect(inner, Math.max(0, arc - stroke), layered.fill());
    }
    SkinRenderer2.paintSquareEdge(ctx, rect,
        arc, layered.outline(), stroke);
  }

  /**
   * Paint the scrollbars.
   */
  static void paintScrollbars(VirtualTreeSkinView item, PaintContext2 ctx) {
    Theme builder = ctx.getTheme().toBuilder();
    Rect iconArea = item.getIconArea();
    Rect textArea = item.getTextArea();
    // A split scroll state takes the PlatformStyle path for both bars and skips all of the drawing
    // below.
    if (item.getScrollState().isSplit()) {
      paintSplitScrollbars(item, ctx, iconArea, textArea);
      return;
    }
    // Scrollbar frame color
    Appearance scrollRail = builder.get(ThemeTokens.scrollRailAppearance);
    ArgbColor pipRail = builder.get(ThemeTokens.disabledForeground);
    boolean hover = item.isVerticalRailHovered();
    boolean pressed = item.isArmed();
    boolean enabled = !item.isEnabled();
    Integer arc = builder.get(ThemeTokens.cornerRadius);
    // Draw vertical scrollbar frame
    if (!iconArea.isEmpty()) {
      // Paint the scrollbar and frame
      GnomeSettings.paintScrollBar(ctx, iconArea,
          textArea, scrollRail, pipRail, arc,
          ScrollRailOrientation.VERTICAL,
          hover, pressed,
          enabled);
      // Paint the ticks
      ScrollRailStep railViewport = item.getOffsetViewport();
      ScrollRailStep thumbViewport = item.getFocusViewport();
      GnomeSettings.paintTicks(ctx, iconArea, textArea,
          scrollRail, pipRail,
          ScrollRailOrientation.VERTICAL,
          railViewport, thumbViewport,
          enabled);
    }
    Rect trackBounds = item.getBounds();
    // An empty horizontal track returns before its bar and before the corner fill.
    if (trackBounds.isEmpty()) {
      return;
    }
    Rect thumbBounds = item.getContentBounds();
    boolean dragging = item.isDragging();
    boolean selected = item.isPressed();
    // Paint the scrollbar and frame
    GnomeSettings.paintScrollBar(ctx, trackBounds,
        thumbBounds, scrollRail, pipRail, arc,
        ScrollRailOrientation.HORIZONTAL,
        dragging, selected,
        enabled);
    ScrollRailStep coords = item.getViewport();
    ScrollRailStep focus = item.getContentViewport();
    GnomeSettings.paintTicks(ctx, trackBounds,
        thumbBounds, scrollRail, pipRail,
        ScrollRailOrientation.HORIZONTAL,
        coords, focus, enabled);
    if (iconArea.isEmpty()) {
      return;
    }
    // Fill the vertical bar's span across the horizontal track
    int x = iconArea.x();
    int y = trackBounds.y();
    int width = iconArea.width();
    int height = trackBounds.height();
    ctx.fillRect(new Rect(x, y, width, height),
        scrollRail.color());
  }

  private static void paintSplitScrollbars(VirtualTreeSkinView item,
                                           PaintContext2 ctx,
                                           Rect iconArea,
                                           Rect textArea) {
    PlatformStyle scrollbar = PlatformStyle.fromWindow(ctx);
    boolean focused = item.isFocusable();
    boolean enabled = !item.isEnabled();
    // Opacity is shared by both rails. Each rail gets its own grow and hover weight: the vertical
    // one from ascent and leading, the horizontal one from scaleY and scaleX.
    float opacity = item.getDescent();
    float grow = item.getAscent();
    float hoverWeight = item.getLeading();
    ScrollRailStep railViewport = item.getOffsetViewport();
    ScrollRailStep thumbViewport = item.getFocusViewport();
    boolean hover = item.isVerticalRailHovered();
    boolean pressed = item.isArmed();
    scrollbar.paintSplitRail(ctx, iconArea, textArea,
        ScrollRailOrientation.VERTICAL, grow, hoverWeight,
        opacity, railViewport, thumbViewport,
        hover, pressed, focused,
        enabled);
    Rect trackBounds = item.getBounds();
    Rect thumbBounds = item.getContentBounds();
    float sideGrow = item.getScaleY();
    float sideHoverWeight = item.getScaleX();
    ScrollRailStep coords = item.getViewport();
    ScrollRailStep range = item.getContentViewport();
    boolean dragging = item.isDragging();
    boolean selected = item.isPressed();
    scrollbar.paintSplitRail(ctx, trackBounds,
        thumbBounds, ScrollRailOrientation.HORIZONTAL,
        sideGrow, sideHoverWeight, opacity, coords,
        range, dragging, selected,
        focused, enabled);
  }

  /**
   * Clamp long to int range.
   */
  private static int clampToInt(long value) {
    // Out-of-range values saturate instead of throwing, e.g. 3,000,000,000 becomes
    // Integer.MAX_VALUE, so the final toIntExact always succeeds.
    if (value < Integer.MIN_VALUE) {
      return Integer.MIN_VALUE;
    }
    if (value > Integer.MAX_VALUE) {
      return Integer.MAX_VALUE;
    }
    return Math.toIntExact(value);
  }

  private static Rect computeSliceRect(Rect slot, int x, int width, int padding) {
    int left = slot.x();
    int top = slot.y();
    int slotWidth = slot.width();
    int slotHeight = slot.height();
    // Compute horizontal offset
    int inset = padding / 2;
    int x0 = Math.toIntExact(Math.max(left, (long) x - inset));
    // Compute horizontal area extent
    int length = Math.toIntExact(Math.max(0, Math.min((long) left + slotWidth, (long) x + width + inset) - x0));
    return new Rect(x0, top, length, slotHeight);
  }
}

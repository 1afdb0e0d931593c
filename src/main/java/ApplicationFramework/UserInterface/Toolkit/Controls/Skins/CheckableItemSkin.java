package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.Control;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlState;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlStateSet;
import ApplicationFramework.UserInterface.Toolkit.Controls.ImageSource;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.TabStripItem;
import ApplicationFramework.UserInterface.Toolkit.Controls.FittedText;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Bitmap;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.LinearGradientAxis;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.LayerDiffs;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.LayoutPalette;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

import java.util.List;
import java.util.Optional;

/// Paints a control's items as rounded pills.
///
/// Items are painted in one of three ways: the plain variant while the
/// strip's overflow is active, the row-based variant, or the checked-item
/// variant with row lines and leading and trailing indicators.
public class CheckableItemSkin implements ControlPainter<Control> {
  /// Stroke width of outlines and lines.
  private static final int DEFAULT_STROKE = 1;

  /// One pixel, used for insets.
  private static final int UNIT_WIDTH = 1;

  /// Value passed with each corner arc of a rounded frame.
  private static final int CORNER_RADIUS = 10;

  /// Inset of the row-based item pill inside its bounds.
  private static final int ITEM_INSET = 2;

  /// Start angle of the top-left corner arc: the quarter from 12 to 9 o'clock, in the renderer's
  /// angles (degrees counterclockwise from 3 o'clock, as Arc2D and the glyph arcs read them; the
  /// top-right arc starts at 0).
  private static final int ARC_START_ANGLE = 90;

  /// An exact zero.
  private static final int ZERO_INT = 0;

  /// Sweep of each corner arc.
  private static final int ARC_SWEEP_ANGLE = 90;

  private static final int SPACING_UNIT = 3;

  private static final int GAP_PX = 5;

  /// Absent index for the active item lookup.
  private static final int NO_INDEX = -1;

  /// An exact zero.
  private static final float ZERO_FLOAT = 0.0F;

  private static final int MIN_WIDTH_UNITS = 2;

  /// Corner radius of row-based item pills.
  private static final int PAINT_LAYER = 7;

  /// Supply the intrinsic size.
  @Override
  public Size layout(Control control, LayoutContext layoutContext, Constraints constraints) {
    return control.measure(layoutContext, constraints);
  }

  /// Delegate to the style's painter when one is set, otherwise paint the items.
  @Override
  public void render(Control control, PaintContext2 canvas) {
    // A painter from the style replaces this skin's painting entirely for the call.
    ControlPainter override = SkinStyle.forSettings(canvas).tabStripPainter();
    if (override != null) {
      override.render(control, canvas);
    } else {
      paintItems(control, canvas);
    }
  }

  /// Fill the control background.
  @Override
  public void release(Control control, PaintContext2 canvas) {
    fillBackground(control, canvas);
  }

  /// Fill the strip's move marker (the drop slot of a tab being moved) with the accent color.
  static void fillBackground(Control control, PaintContext2 canvas) {
    Rect bounds = control.getIndicatorBounds();
    // Nothing is filled for empty bounds.
    if (bounds.isEmpty()) {
      return;
    }
    canvas.fillRect(bounds, canvas.getTheme().toBuilder().get(ThemeTokens.accent));
  }

  /// Paint all items, then the row lines and the leading and trailing
  /// indicators.
  static void paintItems(Control control, PaintContext2 canvas) {
    Theme builder = canvas.getTheme().toBuilder();
    LayoutPalette lineState = builder.get(ThemeTokens.folderTabAppearance);
    // An active viewport takes precedence over the row-based layout; each branch returns before
    // the checked-item variant is painted.
    if (control.isOverflowActive()) {
      paintPlainItems(control, canvas);
      paintOutline(control, canvas, builder);
      paintFrame(control, canvas, builder);
      return;
    }
    if (control.getRunCount() > 1) {
      paintAllItems(control, canvas, builder);
      return;
    }
    List<TabStripItem> items = control.getTabs();
    PlatformStyle skinStyle = PlatformStyle.fromTheme(builder);
    boolean window98 = skinStyle.isAccented(builder);
    int count = items.size();
    for (int i = 0; i < count; i++) {
      TabStripItem item = items.get(i);
      if (!item.effectiveVisibility().isVisible()) {
        continue;
      }
      Rect bounds = control.getTabBoundsAt(i);
      if (bounds.isEmpty()) {
        continue;
      }
      // All items are painted before the row lines and indicators, so those are drawn over any
      // item that overlaps them.
      paintCheckedItem(control, canvas, item, i, window98);
    }
    // The leading indicator is painted by paintOutline and the trailing one by paintFrame, in that
    // order.
    paintRowLines(control, canvas, lineState);
    paintOutline(control, canvas, builder);
    paintFrame(control, canvas, builder);
  }

  /// Paint the trailing indicator when the control shows one.
  static void paintFrame(Control control, PaintContext2 canvas, Theme theme) {
    if (!control.isAddButtonShowing()) {
      return;
    }
    IndicatorSkinHelper.paintTrailingIndicator(
        canvas,
        theme,
        control.getAddButtonBounds(),
        false,
        control.isAddButtonHovered(),
        control.isAddButtonPressed(),
        control.isAddButtonEnabled(),
        selectionColor(theme, false, true));
  }

  /// Paint the leading indicator when the control shows one.
  static void paintOutline(Control control, PaintContext2 canvas, Theme theme) {
    if (!control.isOverflowButtonShowing()) {
      return;
    }
    IndicatorSkinHelper.paintLeadingIndicator(
        canvas,
        theme,
        control.getOverflowButtonBounds(),
        control.isOverflowButtonActive(),
        control.isOverflowButtonHovered(),
        control.isOverflowButtonPressed(),
        control.isOverflowButtonEnabled(),
        selectionColor(theme, false, true));
  }

  /// Paint all items.
  static void paintAllItems(Control control, PaintContext2 canvas, Theme theme) {
    List<TabStripItem> items = control.getTabs();
    int count = items.size();
    for (int i = 0; i < count; i++) {
      TabStripItem item = items.get(i);
      if (!item.effectiveVisibility().isVisible()) {
        continue;
      }
      paintItem(control, canvas, theme, item, i);
    }
  }

  /// Paint item.
  private static void paintItem(
      Control control, PaintContext2 canvas, Theme theme, TabStripItem item, int index) {
    Rect bounds = control.getTabBoundsAt(index);
    // The pill sits two pixels inside the item bounds on every side; bounds narrower or shorter
    // than 5 pixels leave nothing to paint and the label is skipped.
    Rect inner = inset(bounds, ITEM_INSET);
    if (inner.isEmpty()) {
      return;
    }
    // Pressing counts as hover here, so a pressed, selected item gets the accent gradient.
    boolean hover = control.isTabHovered(index) || control.isTabPressed(index);
    boolean selected = item.isChainShown();
    float progress = selected ? selectionProgress(control, index) : ZERO_FLOAT;
    boolean focused = SkinPaintHelper.isReadyWith(canvas, control.isTabFocused(index) && selected);
    Theme itemTheme = itemTheme(control, canvas, item, index, focused);
    ArgbColor sceneSurface = theme.get(ThemeTokens.background);
    boolean darkScene = ColorMath2.isDark(sceneSurface);
    // Dark scenes mix more accent into the surface and use stronger top tint and bottom shade than
    // light ones.
    float surfaceAmount = darkScene ? 0.26F : 0.16F;
    if (hover && selected) {
      ArgbColor accent = itemTheme.get(ThemeTokens.accent);
      ArgbColor background = BoxPainter.surfaceOf(itemTheme);
      ArgbColor surface = ColorMath2.mix(background, accent, surfaceAmount);
      ArgbColor top = ColorMath2.tintWhite(surface, darkScene ? 0.07F : 0.06F);
      ArgbColor bottom = ColorMath2.shadeBlack(surface, darkScene ? 0.05F : 0.04F);
      canvas.fillRoundedRect(inner, PAINT_LAYER, new ColorPair(top, bottom, LinearGradientAxis.VERTICAL));
      canvas.strokeRoundedRect(inner, PAINT_LAYER, withAlpha(accent, darkScene ? 120 : 140), DEFAULT_STROKE);
    } else if (progress > ZERO_FLOAT) {
      // The progress tint moves the scene background toward white on dark scenes and toward black
      // on light ones, by at most 5% or 4% at full progress.
      ArgbColor toward = darkScene
          ? ArgbColor.ofRgb(255, 255, 255)
          : ArgbColor.ofRgb(0, 0, 0);
      ArgbColor tint = ColorMath2.mix(sceneSurface, toward, (darkScene ? 0.05F : 0.04F) * progress);
      canvas.fillRoundedRectSolid(inner, PAINT_LAYER, tint);
    }
    if (focused) {
      SkinPaintHelper.paintOutline(canvas, itemTheme, inner, PAINT_LAYER, ITEM_INSET, false);
    }
    // The label reads as active while hovered or while any progress remains, not only under the
    // pointer.
    paintItemText(canvas, itemTheme, item, bounds, hover || progress > ZERO_FLOAT, selected);
  }

  /// The item's selection progress: 1 for the strip's selected tab, 0 for the others. The strip
  /// has no per-tab selection animation (its indicator progress follows the pointer over the
  /// strip), so the selected pill sits at the full active fill and the others at rest.
  static float selectionProgress(Control control, int index) {
    return control.isTabSelected(index) ? 1.0F : ZERO_FLOAT;
  }

  /// Resolve the item theme. While the item is enabled and neither hovered nor
  /// pressed, the theme is blended toward the hover state by the item's
  /// progress.
  static Theme itemTheme(Control control, PaintContext2 canvas, TabStripItem item, int index, boolean focused) {
    ControlStateSet states = itemStyle(control, item, index, focused);
    boolean hover = control.isTabHovered(index);
    boolean press = control.isTabPressed(index);
    // Progress only counts for a resting item shown in its chain. While hovered or pressed, the
    // state set already holds those states, so no extra blend toward HOVER is applied.
    float progress = item.isChainShown() && !(hover || press) ? selectionProgress(control, index) : ZERO_FLOAT;
    return canvas.resolveStyleWith(states, ControlState.HOVER, progress);
  }

  /// Derive the item style state.
  static ControlStateSet itemStyle(Control control, TabStripItem item, int index, boolean focused) {
    boolean pressed = control.isTabPressed(index);
    boolean selected = item.isChainShown();
    boolean hovered = control.isTabHovered(index);

    // States are only added, never removed, so the result depends solely on the four flags read
    // above.
    ControlStateSet resolved = ControlStateSet.NONE;
    if (focused) {
      resolved = resolved.with(ControlState.FOCUSED);
    }
    if (pressed) {
      resolved = resolved.with(ControlState.PRESSED);
    }
    if (hovered) {
      resolved = resolved.with(ControlState.HOVER);
    }
    if (!selected) {
      resolved = resolved.with(ControlState.DISABLED);
    }
    return resolved;
  }

  /// Resolve the item style.
  private static LayoutPalette itemColors(
      Control control, PaintContext2 canvas, TabStripItem item, int index, boolean focused) {
    // The focus flag here picks the HOVER-extended set instead of adding FOCUSED, so FOCUSED never
    // enters this lookup.
    ControlStateSet states = itemStyle(control, item, index, false);
    ControlStateSet hover = states.with(ControlState.HOVER);
    ControlStateSet effective = focused ? hover : states;
    return canvas.resolveStyle(effective).get(ThemeTokens.folderTabAppearance);
  }

  /// Paint the item label, fitted to the bounds and centered in them.
  private static void paintItemText(
      PaintContext2 canvas, Theme theme, TabStripItem item, Rect bounds, boolean active, boolean enabled) {
    Font2 font = theme.get(ThemeTokens.headingFont);
    TextSource text = item.getText();
    int measured = bounds.width();
    // Four pixels are held back from the fitting width, but centering uses the full width. Width
    // 100 with a 60-pixel fitted label puts it 20 pixels in.
    int borderSpacing = measured - 4;
    int availableTextWidth = Math.max(0, borderSpacing);
    FittedText fitted = canvas.fitText(text, font, availableTextWidth);
    int textWidth = fitted.width();
    int blockOrigin = measured - textWidth;
    int centered = Math.max(0, blockOrigin / 2);
    int textX = bounds.x() + centered;
    TextMeasurer2 measurer = canvas.getTextMeasurer();
    int ascent = measurer.measureLineHeight(font);
    int unusedSpace = Math.max(0, bounds.height() - ascent);
    int halfUnused = unusedSpace / 2;
    int descent = measurer.measureBaseline(font);
    // The baseline offset is half the height left over after the ascent, plus the descent: height
    // 20, ascent 12 and descent 3 give y + 7. The leftover is clamped at zero for bounds shorter
    // than the ascent.
    int padding = halfUnused + descent;
    int textY = bounds.y() + padding;
    ArgbColor textColor;
    if (!enabled) {
      textColor = theme.get(ThemeTokens.disabledForeground);
    } else if (active) {
      textColor = theme.get(ThemeTokens.text);
    } else {
      textColor = theme.get(ThemeTokens.muted);
    }
    canvas.drawText(fitted.source(), textX, textY, font, textColor);
  }

  /// Paint the item label centered in the bounds.
  private static void paintItemIcon(
      PaintContext2 canvas, Theme theme, TabStripItem item, Rect bounds, boolean active, boolean enabled) {
    Font2 font = theme.get(ThemeTokens.tabFont);
    Bitmap layout = canvas.layoutText(item.getText());
    int measured = canvas.measureLayout(layout, font);
    int centered = Math.max(0, (bounds.width() - measured) / 2);
    int x = bounds.x() + centered;
    TextMeasurer2 measurer = canvas.getTextMeasurer();
    int ascent = measurer.measureLineHeight(font);
    int unusedSpace = Math.max(0, bounds.height() - ascent);
    int halfUnused = unusedSpace / 2;
    int descent = measurer.measureBaseline(font);
    int padding = halfUnused + descent;
    int y = bounds.y() + padding;
    ArgbColor color;
    if (!enabled) {
      color = theme.get(ThemeTokens.disabledForeground);
    } else if (active) {
      color = theme.get(ThemeTokens.text);
    } else {
      // A resting label is muted only on a dark background; on a light one it uses the normal text
      // color.
      ArgbColor rest = ColorMath2.isDark(theme.get(ThemeTokens.background))
          ? theme.get(ThemeTokens.muted)
          : theme.get(ThemeTokens.text);
      color = rest;
    }
    canvas.drawBitmap(layout, x, y, font, color);
  }

  /// Paint a faded one-pixel rule along the bottom edge of the bounds.
  private static void paintBottomRule(PaintContext2 canvas, Rect bounds, LayoutPalette state) {
    if (bounds.isEmpty()) {
      return;
    }
    ArgbColor base = state.ruleColor();
    // The rule's alpha is capped at 48.
    int alphaInt = base.alphaByte();
    // The alpha is never raised, only lowered to at most 48.
    int aMin = Math.min(alphaInt, 48);
    ArgbColor color = withAlpha(base, aMin);
    // The rule sits on the last row of the bounds: y 10 and height 20 put it on row 29. The long
    // sum keeps Math.toIntExact from throwing for bounds near the int limit.
    int bottom = Math.toIntExact((long) bounds.y() + bounds.height() - 1L);
    canvas.fillRect(bounds.x(), bottom, bounds.width(), 1, color);
  }

  /// Inset top-left.
  ///
  /// Move the origin one pixel right and down and shrink width and height by
  /// two pixels.
  private static Rect insetTopLeft(Rect bounds) {
    // Width and height shrink by two while the origin moves by one, so one pixel comes off every
    // side: 10,10,20,20 becomes 11,11,18,18.
    int width = Math.max(0, bounds.width() - 2);
    int height = Math.max(0, bounds.height() - 2);
    int baseX = bounds.x();
    int baseY = bounds.y();
    // The sums are made in long and capped at Integer.MAX_VALUE so the conversion back to int
    // cannot fail.
    long x = Math.min(2147483647L, baseX + 1L);
    long y = Math.min(2147483647L, baseY + 1L);
    int insetX = Math.toIntExact(x);
    int insetY = Math.toIntExact(y);
    return new Rect(insetX, insetY, width, height);
  }

  /// Paint plain items.
  private static void paintPlainItems(Control control, PaintContext2 canvas) {
    List<TabStripItem> items = control.getTabs();
    int count = items.size();
    for (int i = 0; i < count; i++) {
      TabStripItem item = items.get(i);
      if (!item.effectiveVisibility().isVisible()) {
        continue;
      }
      if (control.getTabBoundsAt(i).isEmpty()) {
        continue;
      }
      paintPlainItem(control, canvas, item, i);
    }
  }

  /// Paint one item in the plain variant.
  private static void paintPlainItem(Control control, PaintContext2 canvas, TabStripItem item, int index) {
    Rect bounds = control.getTabBoundsAt(index);
    // The shape is drawn inside the item bounds; the bounds themselves carry
    // the bottom rule, the label and the focus ring.
    Rect drawBounds = insetTopLeft(bounds);

    boolean hover = control.isTabHovered(index);
    boolean press = control.isTabPressed(index);
    boolean selected = item.isChainShown();
    Theme resolved = itemTheme(control, canvas, item, index, false);
    LayoutPalette state = resolved.get(ThemeTokens.folderTabAppearance);
    LayerDiffs layer = state.layers();

    int arcDiameter = clampRadius(drawBounds, state.cornerRadius());
    if (hover || press) {
      // A hovered or pressed item with empty draw bounds skips its shape and frame but still
      // paints its label and focus ring below.
      if (!drawBounds.isEmpty() && selected) {
        canvas.fillRoundedRect(drawBounds, arcDiameter, layer.selectedFill());
        paintTopHalf(canvas, drawBounds, arcDiameter, layer.checkedFill());
      } else if (!drawBounds.isEmpty()) {
        ArgbColor fill = resolved.get(ThemeTokens.disabledSurface);
        canvas.fillRoundedRectSolid(drawBounds, arcDiameter, fill);
      }
      if (!drawBounds.isEmpty()) {
        ArgbColor rule = state.ruleColor();
        canvas.strokeRoundedRect(drawBounds, arcDiameter, rule, DEFAULT_STROKE);
      }
    } else {
      float elapsed = selectionProgress(control, index);
      // A resting item only gets a fill while it is selected and its progress is above zero; the
      // bottom rule is drawn either way.
      if (selected && elapsed > ZERO_FLOAT) {
        LayoutPalette checkedState = itemColors(control, canvas, item, index, false);
        LayoutPalette selectedState = itemColors(control, canvas, item, index, true);
        ColorPair gradient = blendGradient(checkedState, selectedState, elapsed);
        canvas.fillRoundedRect(drawBounds, arcDiameter, gradient);
      }
      paintBottomRule(canvas, bounds, state);
    }

    if (item.getIcon().isPresent() || item.hostsContent()) {
      paintItemContent(control, canvas, resolved, item, index, bounds, hover, selected);
    } else {
      paintItemIcon(canvas, resolved, item, bounds, hover, selected);
    }
    paintItemFocus(control, canvas, resolved, index, bounds, arcDiameter, selected);
  }

  /// Paint the focus ring of an enabled, focused item.
  private static void paintItemFocus(
      Control control, PaintContext2 canvas, Theme theme,
      int index, Rect bounds, int arcDiameter, boolean selected) {
    if (selected && control.isTabFocused(index)) {
      // The ring is given the full item bounds with an offset of -2, not the inset draw bounds.
      InteractionSkin.dispatchHit(canvas, theme, bounds, arcDiameter, -2);
    }
  }

  /// Paint one item in the checked-item variant: the pill fill, its rounded
  /// frame, then either the centered label or the item's content.
  private static void paintCheckedItem(
      Control control, PaintContext2 canvas, TabStripItem item, int index, boolean window98) {
    Rect bounds = control.getTabBoundsAt(index);

    boolean hover = control.isTabHovered(index);
    boolean press = control.isTabPressed(index);
    boolean selected = item.isChainShown();
    Theme resolved = itemTheme(control, canvas, item, index, false);
    LayoutPalette state = resolved.get(ThemeTokens.folderTabAppearance);
    Rect checkedBounds = shrinkHeight(bounds, hover);
    LayerDiffs layer = state.layers();
    int arcDiameter = clampRadius(checkedBounds, state.cornerRadius());
    if (selected) {
      boolean emphasized = hover || press;
      ColorPair fill;
      if (emphasized) {
        fill = window98 ? state.selectedFill() : layer.selectedFill();
      } else {
        fill = itemFill(control, canvas, item, index, window98);
      }
      fillRoundedRect(canvas, checkedBounds, arcDiameter, fill);
      if (window98) {
        if (emphasized) {
          paintBottomPortion(canvas, checkedBounds, arcDiameter, state.checkedFill());
        }
      } else {
        paintTopHalf(canvas, checkedBounds, arcDiameter, layer.checkedFill());
      }
    } else {
      fillRoundedRectSolid(canvas, checkedBounds, arcDiameter, resolved.get(ThemeTokens.disabledSurface));
    }

    // Only a resting, selected item in the window98 style uses the active rule color for its
    // frame.
    ArgbColor rule = (window98 && selected && !(hover || press))
        ? state.activeRuleColor()
        : state.ruleColor();
    paintRoundedFrame(canvas, checkedBounds, arcDiameter, rule);
    // Some styles draw a second frame one pixel inside while hovered.
    PlatformStyle skinStyle = PlatformStyle.fromTheme(resolved);
    ArgbColor insetRule = rule;
    if (hover && skinStyle.usesDoubleFrame(resolved)) {
      Rect innerRing = inset(checkedBounds, 1);
      // The inner ring's radius shrinks by one to follow the outer arc, and never drops below
      // zero.
      int innerRadius = Math.max(0, arcDiameter - 1);
      paintRoundedFrame(canvas, innerRing, innerRadius, insetRule);
    }

    Optional<?> host = item.getIcon();
    // Items with neither a previous host nor a live host only get the centered label; otherwise
    // the content layout with reserved sides is used.
    boolean hasContent = host.isPresent() || item.hostsContent();
    if (!hasContent) {
      paintItemIcon(canvas, resolved, item, bounds, hover, selected);
      paintItemFocus(control, canvas, resolved, index, bounds, arcDiameter, selected);
      return;
    }
    paintItemContent(control, canvas, resolved, item, index, bounds, hover, selected);
    paintItemFocus(control, canvas, resolved, index, bounds, arcDiameter, selected);
  }

  /// Paint one item's leading image, its label between the reserved sides,
  /// and its trailing indicator.
  private static void paintItemContent(
      Control control, PaintContext2 canvas, Theme theme, TabStripItem item,
      int index, Rect bounds, boolean hover, boolean selected) {
    Font2 font = theme.get(ThemeTokens.tabFont);
    TextMeasurer2 measurer = canvas.getTextMeasurer();
    int cap = measurer.measureLineHeight(font);
    int descender = measurer.measureBaseline(font);

    Optional image = item.getIcon();
    boolean hasIcon = image.isPresent();
    boolean hasTrailing = item.hostsContent();
    if (hasIcon) {
      Rect iconBounds = IndicatorSkinHelper.iconBounds(theme, cap, bounds);
      IndicatorSkinHelper.paintIcon(
          canvas,
          (ImageSource) image.get(),
          iconBounds,
          selected);
    }
    int iconReserve = IndicatorSkinHelper.reservedLeading(theme, cap, hasIcon);
    int trailingReserve = IndicatorSkinHelper.reservedTrailing(
        theme, cap, hasTrailing);

    // The long sum keeps Math.toIntExact from failing unless the result really leaves the int
    // range.
    int textLeft = Math.toIntExact((long) bounds.x() + iconReserve);
    // Both reserves come out of the width, clamped at zero: width 120 with reserves 20 and 16
    // leaves 84.
    int available = Math.max(0, bounds.width() - iconReserve - trailingReserve);
    int blockTop = bounds.y() + Math.max(0, (bounds.height() - cap) / 2);
    int textY = blockTop + descender;
    ArgbColor foreground = selectionColor(theme, hover, selected);
    canvas.drawTextWithinWidth(item.getText(), textLeft, textY, font, foreground, available);

    if (!hasTrailing) {
      return;
    }
    IndicatorSkinHelper.paintIndicator(
        canvas,
        theme,
        control.getCloseButtonBounds(index),
        selected,
        control.isCloseButtonPressed(index),
        control.isCloseButtonHovered(index),
        foreground);
  }

  /// Resolve the foreground shared by labels and the trailing slot.
  private static ArgbColor selectionColor(Theme theme, boolean active, boolean enabled) {
    if (!enabled) {
      return theme.get(ThemeTokens.disabledForeground);
    }
    if (active) {
      return theme.get(ThemeTokens.text);
    }
    return ColorMath2.isDark(theme.get(ThemeTokens.background))
        ? theme.get(ThemeTokens.muted)
        : theme.get(ThemeTokens.text);
  }

  /// Paint one row line at the bottom of each row of laid-out items.
  ///
  /// Items sharing a bottom line are painted once. When no item yields a line,
  /// one line is painted at the bottom of the content bounds.
  private static void paintRowLines(
      Control control, PaintContext2 canvas, LayoutPalette state) {
    List<TabStripItem> items = control.getTabs();
    // Integer.MIN_VALUE cannot equal a bottom row worked out from a positive height, so the first
    // laid-out item always draws.
    int drawnRow = Integer.MIN_VALUE;
    boolean painted = false;
    // Only an exact repeat of the last drawn y is skipped. Rows with bottoms 19, 19 and 39 paint
    // two lines, but bottoms 19, 39 and 19 would paint three.
    for (int i = 0; i < items.size(); i++) {
      // Items that are laid out but not visible still contribute their row line.
      if (!items.get(i).effectiveVisibility().isLaidOut()) {
        continue;
      }
      Rect bounds = control.getTabBoundsAt(i);
      int height = bounds.height();
      if (height <= ZERO_INT) {
        continue;
      }
      int drawnY = Math.toIntExact((long) bounds.y() + height - 1L);
      if (drawnY == drawnRow) {
        continue;
      }
      paintRowLine(control, canvas, state, drawnY);
      drawnRow = drawnY;
      painted = true;
    }
    if (painted) {
      return;
    }
    // With no laid-out item of positive height, one line still marks the bottom of the content.
    Rect content = control.getStripRect();
    if (content.isEmpty()) {
      return;
    }
    int contentBottom = Math.toIntExact((long) content.y() + content.height() - 1L);
    paintRowLine(control, canvas, state, contentBottom);
  }

  /// Paint a row line across the content bounds.
  ///
  /// When the active item's bottom edge lies on the line, the line is left
  /// open beneath that item.
  private static void paintRowLine(Control control, PaintContext2 canvas, LayoutPalette state, int y) {
    Rect content = control.getStripRect();
    if (content.isEmpty()) {
      return;
    }
    int left = content.x();
    // Despite its name, this is the inclusive last column: content x 0 and width 100 give 99, so
    // both the full line and the right segment end on column 99.
    long rightExclusive = (long) left + content.width() - 1L;
    int right = Math.toIntExact(rightExclusive);
    ArgbColor faded = state.lineColor();
    int active = firstActiveIndex(control);
    if (active == NO_INDEX) {
      canvas.drawLine(left, y, right, y, faded, DEFAULT_STROKE);
      return;
    }
    Rect activeBounds = control.getTabBoundsAt(active);
    // The gap is only cut when the active item's bottom row is this line; lines of other rows are
    // drawn whole.
    long activeBottom = (long) activeBounds.y() + activeBounds.height() - 1L;
    if (activeBottom != y) {
      canvas.drawLine(left, y, right, y, faded, DEFAULT_STROKE);
      return;
    }
    // The line stays open under the active item, including its edge columns. Content 0..99 with
    // an item at x 20 and width 30 draws 0..19 and 50..99. A segment is skipped when the item
    // touches that edge of the content.
    long activeLeft = activeBounds.x();
    long activeRight = activeLeft + activeBounds.width() - 1L;
    long gapLeft = activeLeft - 1L;
    if (gapLeft >= left) {
      int gapLeftInt = Math.toIntExact(gapLeft);
      canvas.drawLine(left, y, gapLeftInt, y, faded, DEFAULT_STROKE);
    }
    long gapRight = activeRight + 1L;
    if (gapRight <= rightExclusive) {
      int gapRightInt = Math.toIntExact(gapRight);
      canvas.drawLine(gapRightInt, y, right, y, faded, DEFAULT_STROKE);
    }
  }

  /// Find the first visible active item.
  private static int firstActiveIndex(Control control) {
    List<TabStripItem> items = control.getTabs();
    // Only the first visible active item counts; any later active item is ignored.
    int size = items.size();
    for (int i = 0; i < size; i++) {
      if (items.get(i).effectiveVisibility().isVisible() && control.isActive(i)) {
        return i;
      }
    }
    return NO_INDEX;
  }

  /// Clamp the corner radius to half of the shorter side of the bounds.
  private static int clampRadius(Rect bounds, int radius) {
    int width = bounds.width();
    int height = bounds.height();
    // Each side is halved before the minimum, so odd sizes round down: 30 by 15 with radius 10
    // gives 7. A negative radius comes out as 0.
    int half = Math.min(width / 2, height / 2);
    return Math.max(0, Math.min(radius, half));
  }

  /// Blend the hover fill toward the selected fill by `progress`, with an
  /// alpha that grows with the progress.
  private static ColorPair blendGradient(LayoutPalette control, LayoutPalette panel, float progress) {
    LayerDiffs hoverLayer = control.layers();
    LayerDiffs checkedLayer = panel.layers();
    ColorPair from = blendFill(hoverLayer.hoverFill(), checkedLayer.selectedFill(), progress);
    // Alpha grows linearly from 0 to 72 at full progress; progress 0.5 gives 36.
    int panelAlpha = Math.round(72.0F * progress);
    ArgbColor fillTop = withAlpha(from.top(), panelAlpha);
    ArgbColor fillBottom = withAlpha(from.bottom(), panelAlpha);
    LinearGradientAxis axis = from.axis();
    return new ColorPair(fillTop, fillBottom, axis);
  }

  /// The item's fill, blended from the hover fill toward the pressed fill by
  /// the item's progress.
  private static ColorPair itemFill(
      Control control, PaintContext2 canvas, TabStripItem item, int index, boolean window98) {
    LayoutPalette resting = itemColors(control, canvas, item, index, false);
    LayerDiffs restingLayer = resting.layers();
    ColorPair hover = window98 ? resting.hoverFill() : restingLayer.hoverFill();
    float elapsed = selectionProgress(control, index);
    // At or below zero progress the hover fill is returned unblended, and at or above one the
    // pressed fill; only values strictly between are mixed.
    if (elapsed <= ZERO_FLOAT) {
      return hover;
    }
    LayoutPalette activeState = itemColors(control, canvas, item, index, true);
    LayerDiffs activeLayer = activeState.layers();
    // The window98 style takes fills from the state itself, other styles from its layers. The same
    // split applies to the hover fill above and to the emphasized fill in the checked-item
    // variant.
    ColorPair active = window98 ? activeState.pressedFill() : activeLayer.pressedFill();
    if (elapsed >= 1.0F) {
      return active;
    }
    return blendFill(hover, active, elapsed);
  }

  /// Blend both gradient endpoints; the axis of `hover` is kept.
  private static ColorPair blendFill(ColorPair hover, ColorPair active, float progress) {
    ArgbColor top = ColorMath2.mix(hover.top(), active.top(), progress);
    ArgbColor bottom = ColorMath2.mix(hover.bottom(), active.bottom(), progress);
    LinearGradientAxis axis = hover.axis();
    return new ColorPair(top, bottom, axis);
  }

  /// Shrink height.
  ///
  /// Remove one pixel of height when `active` is false and the bounds have a
  /// positive height; otherwise return the bounds unchanged.
  private static Rect shrinkHeight(Rect bounds, boolean active) {
    // Hovered items keep their full height; resting ones lose the bottom pixel, so their frame
    // ends one row higher.
    if (active) {
      return bounds;
    }
    int height = bounds.height();
    if (height <= 0) {
      return bounds;
    }
    int x = bounds.x();
    int y = bounds.y();
    int width = bounds.width();
    return new Rect(x, y, width, height - 1);
  }

  /// Fill a rounded pill, then fill its bottom strip clipped so the lower
  /// corners come out square.
  private static void fillRoundedRect(PaintContext2 canvas, Rect bounds, int radius, ColorPair fill) {
    if (bounds.isEmpty()) {
      return;
    }
    canvas.fillRoundedRect(bounds, radius, fill);
    if (radius <= 0) {
      return;
    }
    // The rounded fill comes first. Refilling only the bottom strip then squares the two lower
    // corners while the top corners stay rounded.
    canvas.pushClip(bottomStrip(bounds, radius));
    canvas.fillGradientRect(bounds, fill);
    canvas.popClip();
  }

  /// Fill a solid rounded pill with square lower corners.
  private static void fillRoundedRectSolid(PaintContext2 canvas, Rect bounds, int radius, ArgbColor fill) {
    if (bounds.isEmpty()) {
      return;
    }
    canvas.fillRoundedRectSolid(bounds, radius, fill);
    if (radius <= 0) {
      return;
    }
    canvas.fillRect(bottomStrip(bounds, radius), fill);
  }

  /// Fill the top half of the pill, clipped to its rounded shape.
  private static void paintTopHalf(PaintContext2 canvas, Rect bounds, int radius, ColorPair fill) {
    if (bounds.isEmpty()) {
      return;
    }
    int height = bounds.height();
    if (height < 2) {
      return;
    }
    int x = bounds.x();
    int y = bounds.y();
    int width = bounds.width();

    int topHalf = height / 2;
    Rect top = new Rect(x, y, width, topHalf);
    canvas.pushRoundClip(bounds, radius);
    canvas.fillGradientRect(top, fill);
    canvas.popClip();
  }

  /// Fill the upper three fifths of the pill's height (rounded), clipped to
  /// its rounded shape.
  private static void paintBottomPortion(PaintContext2 canvas, Rect bounds, int radius, ColorPair fill) {
    if (bounds.isEmpty()) {
      return;
    }
    int height = bounds.height();
    if (height < 2) {
      return;
    }
    // Three fifths, rounded to nearest: height 10 gives (30 + 2) / 5 = 6, height 7 gives 23 / 5 =
    // 4. The long product keeps height * 3 from overflowing before the division.
    long bottomPortion = ((long) height * 3L + 2) / 5;
    int fillHeight = Math.toIntExact(bottomPortion);
    int x = bounds.x();
    int y = bounds.y();
    int width = bounds.width();
    Rect strip = new Rect(x, y, width, fillHeight);
    canvas.pushRoundClip(bounds, radius);
    canvas.fillGradientRect(strip, fill);
    canvas.popClip();
  }

  /// Build the strip of height `radius` (at most the full height) along the
  /// bottom of the bounds.
  private static Rect bottomStrip(Rect bounds, int radius) {
    int x = bounds.x();
    int width = bounds.width();
    int y = bounds.y();
    int height = bounds.height();
    // A radius taller than the bounds covers the whole height. Bounds at y 10 with height 20 and
    // radius 6 give a strip from y 24 to 29.
    int strip = Math.min(radius, height);
    int top = Math.toIntExact((long) y + height - strip);
    return new Rect(x, top, width, strip);
  }

  /// Stroke a frame with rounded top corners: two corner arcs, the top edge
  /// and the two side edges.
  private static void paintRoundedFrame(PaintContext2 canvas, Rect bounds, int radius, ArgbColor color) {
    if (bounds.isEmpty()) {
      return;
    }
    int x = bounds.x();
    int y = bounds.y();
    int width = bounds.width();
    int height = bounds.height();
    long rightExclusive = (long) x + width - 1L;
    int right = Math.toIntExact(rightExclusive);
    int bottom = Math.toIntExact((long) y + height - 1L);
    int topInset = Math.toIntExact((long) y + radius);
    int leftInset = Math.toIntExact((long) x + radius);
    int rightInset = Math.toIntExact(rightExclusive - radius);
    if (radius > 0) {
      int diameter = radius * 2;
      Rect topLeft = new Rect(x, y, diameter, diameter);
      canvas.fillArc(topLeft, ARC_START_ANGLE, ARC_SWEEP_ANGLE,
          color, CORNER_RADIUS);
    }
    if (rightInset >= leftInset) {
      canvas.drawLine(leftInset, y, rightInset, y, color, DEFAULT_STROKE);
    }
    if (radius > 0) {
      int diameter = radius * 2;
      // The top-right arc box ends on the last column: x 0, width 40 and radius 6 give a box from
      // column 28 to 39.
      int topRightX = Math.toIntExact(rightExclusive - diameter + 1L);
      Rect topRight = new Rect(topRightX, y, diameter, diameter);
      canvas.fillArc(topRight, ZERO_INT, ARC_SWEEP_ANGLE,
          color, CORNER_RADIUS);
    }
    // A radius reaching past the bottom leaves no room for side edges, so only the arcs and the
    // top edge are drawn. This frame never draws a bottom edge.
    if (bottom < topInset) {
      return;
    }
    canvas.drawLine(x, topInset, x, bottom, color, DEFAULT_STROKE);
    // A one-pixel-wide frame has one column, so the right edge would repeat the left.
    if (right == x) {
      return;
    }
    canvas.drawLine(right, topInset, right, bottom, color, DEFAULT_STROKE);
  }

  /// Inset by the same amount on every side.
  private static Rect inset(Rect bounds, int amount) {
    // Twice the amount comes off each dimension, clamped at zero, while the origin moves by the
    // amount unclamped.
    int width = Math.max(0, bounds.width() - amount * 2);
    int height = Math.max(0, bounds.height() - amount * 2);
    int x = bounds.x() + amount;
    int y = bounds.y() + amount;
    return new Rect(x, y, width, height);
  }

  /// Copy a color with a new alpha.
  private static ArgbColor withAlpha(ArgbColor color, int alpha) {
    int red = color.redByte();
    int green = color.greenByte();
    int blue = color.blueByte();
    // The alpha is passed through as given, with no clamping here.
    return ArgbColor.ofArgb(red, green, blue, alpha);
  }
}

/*
 * Menu skin that measures and paints each kind of menu item, plus the menu bar title and the
 * container of menu bar items. Most item kinds measure themselves. Separators and the menu bar
 * title compute their size from theme metrics, and the items container delegates to a shared
 * MenuBarItemsSkin. The item paint methods share one sequence: read the item's state flags,
 * resolve a state-specific theme through canvas.resolveStyle, work out whether the item is active,
 * paint a backdrop or indicator and any check or radio glyph, then resolve text paints and hand
 * them to the item's own render call. createLayout, computeLabelX and paintArrow supply item
 * geometry and the submenu chevron.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuBarItems;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuBarState;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuCheckItemPeer;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuCommandItemHandle;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuLabelRenderer;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuRadioItemView;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuSeparatorView;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuSubmenuItemPeer;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.CommandItemView;
import ApplicationFramework.UserInterface.Toolkit.Controls.CheckItemView;
import ApplicationFramework.UserInterface.Toolkit.Controls.ContextMenuRadioItemView;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlDelegate;
import ApplicationFramework.UserInterface.Toolkit.Controls.EditItemView;
import ApplicationFramework.UserInterface.Toolkit.Controls.ContextMenuSeparatorView;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.BorderSide;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

final class DefaultControlSkin2 extends MenuSkins {
  /**
   * One static helper shared by every instance, used only to measure MenuBarItems.
   */
  private static final MenuBarItemsSkin sharedHelper = new MenuBarItemsSkin();
  private static final int smallGap = 10;
  private static final int mediumGap = 20;
  private static final int largeGap = 40;

  /**
   * Ignores the font passed in and always returns the theme's caption font.
   */
  @Override
  public Font2 pickPaint(Theme theme, Font2 font) {
    return theme.get(ThemeTokens.captionFont);
  }

  /**
   * Builds an item's horizontal layout from theme metrics and the item's state. All sums are done
   * in long so large widths cannot overflow int. Leading space uses the wide icon width when the
   * state asks for a wide leading element, and is zero when there is none.
   */
  @Override
  public ItemLayout createLayout(Theme theme, ItemState state) {
    Integer commandPadding = theme.get(ThemeTokens.menuCommandItemPadding);
    Integer spacing = theme.get(ThemeTokens.spacing);
    Integer popupPadding = theme.get(ThemeTokens.popupPadding);
    int wideIconWidth = ThemeMetrics.getWideIconWidth(theme);
    int iconWidth = ThemeMetrics.getIconWidth(theme);
    int iconGap = ThemeMetrics.getIconGap(theme);
    int trailingGap = ThemeMetrics.getTrailingGap(theme);
    int minItemWidth = ThemeMetrics.getMinItemWidth(theme);
    boolean leading = state.hasLeading();
    boolean trailing = state.hasTrailing();
    int leadingWidth = state.isWideLeading() ? wideIconWidth : iconWidth;
    int leadingSpace = leading ? leadingWidth : 0;
    int trailingSpace = trailing ? iconWidth : 0;
    // Example: padding 8 and content 100 give 116, and a leading element adds its icon gap of 4,
    // giving 120.
    long total = (long) commandPadding.intValue() * 2L + state.getContentWidth();
    if (leading) total += iconGap;
    int extraLength = state.getExtraLength();
    // The trailing room is the larger of gap plus extra length and gap plus trailing icon width;
    // the two are never added together. The result is raised to the minimum item width less popup
    // padding on both sides. Example: total 120, gap 12, icon 16, no extra length gives 148; a
    // minimum of 120 with popup padding 4 gives 112, so 148 stands.
    long contentLength = Math.max(total + Math.max(extraLength > 0 ? (long) trailingGap + extraLength : 0L, trailing ? (long) trailingGap + trailingSpace : 0L), (long) minItemWidth - 2L * popupPadding.intValue());
    int mode = state.getMode();
    long minWidth = computeMinWidth(theme, mode);
    Font2 primaryFont = state.getPrimaryFont();
    Font2 secondaryFont = state.getSecondaryFont();
    int index = state.getIndex();
    // commandPadding is passed in three argument positions, and the long widths are handed over as
    // computed.
    return new ItemLayout(primaryFont, secondaryFont, mode, index, commandPadding, spacing, leadingSpace, commandPadding, iconGap, trailingSpace, commandPadding, contentLength, minWidth);
  }

  @Override
  public int computeLabelX(Rect bounds, ItemLayout layout) {
    return Math.toIntExact((long) bounds.getX() + (long) bounds.getWidth() - layout.getRightOffset());
  }

  @Override
  public void paintArrow(PaintContext2 canvas, Rect bounds, ItemLayout layout, ArgbColor color) {
    long offset = computeLabelOffset(bounds, layout);
    long centerY = computeCenterY(bounds);
    Theme theme = canvas.getTheme().toBuilder();
    int spanX = ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics.scale(theme, 20);
    int spanY = ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics.scale(theme, 40);
    int lineWidth = ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics.scale(theme, 10);
    // Right-pointing chevron from three points; coordinates are scaled by 10.
    long x = offset * 10L;
    long y = centerY * 10L;
    int xLeft = Math.toIntExact(x - spanX);
    int xRight = Math.toIntExact(x + spanX);
    int yTop = Math.toIntExact(y - spanY);
    int yMid = Math.toIntExact(y);
    int yBottom = Math.toIntExact(y + spanY);
    canvas.drawPolyline(new int[]{xLeft, xRight, xLeft}, new int[]{yTop, yMid, yBottom}, 3, color, lineWidth);
  }

  @Override
  Size measureMenu(MenuCommandItemHandle commandItem, LayoutContext layout, Constraints constraints) {
    return commandItem.measure(layout, constraints);
  }

  @Override
  void paintMenu(MenuCommandItemHandle commandItem, PaintContext2 canvas) {
    Rect bounds = commandItem.getGeometry();
    boolean enabled = commandItem.isEnabled();
    boolean selectedState = commandItem.getState().isActive();
    boolean checked = commandItem.isChecked();
    boolean selected = commandItem.isSelected();
    Theme theme = canvas.resolveStyle(ThemeStateKey.stateFlags(enabled || selectedState, checked, selected));
    boolean selectable = commandItem.isSelectable();
    boolean active = (enabled || selectable) && (checked || selected);
    ArrowSkinPainter.paintBackdrop(canvas, theme, bounds, active, checked, selectedState);
    ArgbColor hoverPaint = ArrowSkinPainter.resolveHoverPaint(theme, enabled, selectedState);
    ArgbColor checkedPaint = ArrowSkinPainter.resolveCheckedPaint(theme, enabled, selectedState);
    commandItem.render(canvas, hoverPaint, checkedPaint);
  }

  @Override
  Size measureMenu(MenuCheckItemPeer checkItem, LayoutContext layout, Constraints constraints) {
    return checkItem.measure(layout, constraints);
  }

  @Override
  void paintMenu(MenuCheckItemPeer checkItem, PaintContext2 canvas) {
    Rect bounds = checkItem.getGeometry();
    boolean enabled = checkItem.isEnabled();
    boolean highlighted = checkItem.isHighlighted();
    boolean selected = checkItem.isSelected();
    boolean toggleable = checkItem.isChecked();
    Theme theme = canvas.resolveStyle(ThemeStateKey.stateFlags(enabled, highlighted, selected, toggleable));
    boolean active = enabled && (highlighted || selected);
    ArrowSkinPainter.paintBackdrop(canvas, theme, bounds, active, highlighted, false);
    if (toggleable) {
      ArrowSkinPainter.paintArrowGlyph(canvas, checkItem.layoutContent(canvas), ArrowSkinPainter.resolveFocusPaint(theme, enabled, active));
    }
    ArgbColor hoverPaint = ArrowSkinPainter.resolveHoverPaint(theme, enabled, false);
    ArgbColor statePaint = ArrowSkinPainter.resolveStatePaint(theme, enabled);
    checkItem.render(canvas, hoverPaint, statePaint);
  }

  @Override
  Size measureMenu(MenuRadioItemView radioItem, LayoutContext layout, Constraints constraints) {
    return radioItem.measure(layout, constraints);
  }

  @Override
  void paintMenu(MenuRadioItemView radioItem, PaintContext2 canvas) {
    Rect bounds = radioItem.getGeometry();
    boolean enabled = radioItem.isEnabled();
    boolean highlighted = radioItem.isHighlighted();
    boolean selected = radioItem.isSelected();
    boolean checked = radioItem.isChecked();
    Theme theme = canvas.resolveStyle(ThemeStateKey.stateFlags(enabled, highlighted, selected, checked));
    boolean active = enabled && (highlighted || selected);
    ArrowSkinPainter.paintBackdrop(canvas, theme, bounds, active, highlighted, false);
    if (checked) {
      ArrowSkinPainter.paintCenteredDot(canvas, radioItem.layoutFor(canvas), ArrowSkinPainter.resolveFocusPaint(theme, enabled, active));
    }
    ArgbColor hoverPaint = ArrowSkinPainter.resolveHoverPaint(theme, enabled, false);
    ArgbColor statePaint = ArrowSkinPainter.resolveStatePaint(theme, enabled);
    radioItem.paint(canvas, hoverPaint, statePaint);
  }

  @Override
  Size measureMenu(MenuSubmenuItemPeer submenu, LayoutContext layout, Constraints constraints) {
    return submenu.measure(layout, constraints);
  }

  @Override
  void paintMenu(MenuSubmenuItemPeer submenu, PaintContext2 canvas) {
    Rect bounds = submenu.getGeometry();
    boolean enabled = submenu.isEnabled();
    boolean highlighted = submenu.isHighlighted();
    boolean selected = submenu.isSelected();
    Theme theme = canvas.resolveStyle(ThemeStateKey.stateFlags(enabled, highlighted, selected));
    boolean active = enabled && (highlighted || selected);
    boolean showIndicator = enabled && !active && submenu.canExpand();
    if (showIndicator) {
      ArrowSkinPainter.paintIndicator(canvas, theme, bounds);
    } else {
      ArrowSkinPainter.paintBackdrop(canvas, theme, bounds, active, highlighted, false);
    }
    ArgbColor hoverPaint = ArrowSkinPainter.resolveHoverPaint(theme, enabled, false);
    ArgbColor statePaint = ArrowSkinPainter.resolveStatePaint(theme, enabled);
    ArgbColor pressedPaint = ArrowSkinPainter.resolvePressedPaint(theme, enabled, highlighted);
    submenu.render(canvas, hoverPaint, statePaint, pressedPaint);
  }

  @Override
  Size measureMenu(MenuSeparatorView separator, LayoutContext layout, Constraints constraints) {
    Theme theme = layout.getTheme();
    Integer padding = theme.get(ThemeTokens.menuSeparatorThickness);
    int separatorMargin = ThemeMetrics.getSeparatorMargin(theme);
    return constraints.constrain(0L, (long) padding.intValue() + 2L * separatorMargin);
  }

  @Override
  void paintMenu(MenuSeparatorView separator, PaintContext2 canvas) {
    Theme theme = canvas.getTheme().toBuilder();
    ArgbColor color = ArrowSkinPainter.resolveBasePaint(theme);
    ToolbarPainter.paintCentered(separator, canvas, color);
  }

  @Override
  Size measureMenu(CommandItemView commandView, LayoutContext layout, Constraints constraints) {
    return commandView.measure(layout, constraints);
  }

  @Override
  void paintMenu(CommandItemView commandView, PaintContext2 canvas) {
    Rect bounds = commandView.getGeometry();
    boolean enabled = commandView.isEnabled();
    boolean selectedState = commandView.getState().isActive();
    boolean highlighted = commandView.isHighlighted();
    boolean selected = commandView.isSelected();
    Theme theme = canvas.resolveStyle(ThemeStateKey.stateFlags(enabled || selectedState, highlighted, selected));
    boolean expandable = commandView.isExpandable();
    boolean active = (enabled || expandable) && (highlighted || selected);
    ArrowSkinPainter.paintBackdrop(canvas, theme, bounds, active, highlighted, selectedState);
    ArgbColor hoverPaint = ArrowSkinPainter.resolveHoverPaint(theme, enabled, selectedState);
    commandView.render(canvas, hoverPaint);
  }

  @Override
  Size measureMenu(CheckItemView checkView, LayoutContext layout, Constraints constraints) {
    return checkView.measure(layout, constraints);
  }

  @Override
  void paintMenu(CheckItemView checkView, PaintContext2 canvas) {
    Rect bounds = checkView.getGeometry();
    boolean enabled = checkView.isEnabled();
    boolean highlighted = checkView.isHighlighted();
    boolean selected = checkView.isSelected();
    boolean checked = checkView.isChecked();
    Theme theme = canvas.resolveStyle(ThemeStateKey.stateFlags(enabled, highlighted, selected, checked));
    boolean active = enabled && (highlighted || selected);
    ArrowSkinPainter.paintBackdrop(canvas, theme, bounds, active, highlighted, false);
    if (checked) {
      ArrowSkinPainter.paintArrowGlyph(canvas, checkView.layoutContent(canvas), ArrowSkinPainter.resolveFocusPaint(theme, enabled, active));
    }
    ArgbColor hoverPaint = ArrowSkinPainter.resolveHoverPaint(theme, enabled, false);
    checkView.render(canvas, hoverPaint);
  }

  @Override
  Size measureMenu(ContextMenuRadioItemView radioView, LayoutContext layout, Constraints constraints) {
    return radioView.hitTest(layout, constraints);
  }

  @Override
  void paintMenu(ContextMenuRadioItemView radioView, PaintContext2 canvas) {
    Rect bounds = radioView.getGeometry();
    boolean enabled = radioView.isEnabled();
    boolean ready = radioView.isPressed();
    boolean selected = radioView.isSelected();
    boolean menuOpen = radioView.isMenuOpen();
    Theme theme = canvas.resolveStyle(ThemeStateKey.stateFlags(enabled, ready, selected, menuOpen));
    boolean active = enabled && (ready || selected);
    ArrowSkinPainter.paintBackdrop(canvas, theme, bounds, active, ready, false);
    if (menuOpen) {
      ArrowSkinPainter.paintCenteredDot(canvas, radioView.computeBounds(canvas), ArrowSkinPainter.resolveFocusPaint(theme, enabled, active));
    }
    ArgbColor hoverPaint = ArrowSkinPainter.resolveHoverPaint(theme, enabled, false);
    radioView.render(canvas, hoverPaint);
  }

  @Override
  Size measureMenu(ControlDelegate delegate, LayoutContext layout, Constraints constraints) {
    return delegate.measure(layout, constraints);
  }

  @Override
  void paintMenu(ControlDelegate delegate, PaintContext2 canvas) {
    Rect bounds = delegate.getGeometry();
    boolean enabled = delegate.isEnabled();
    boolean highlighted = delegate.isHighlighted();
    boolean selected = delegate.isSelected();
    Theme theme = canvas.resolveStyle(ThemeStateKey.stateFlags(enabled, highlighted, selected));
    boolean active = enabled && (highlighted || selected);
    boolean showIndicator = enabled && !active && delegate.isHidden();
    if (showIndicator) {
      ArrowSkinPainter.paintIndicator(canvas, theme, bounds);
    } else {
      ArrowSkinPainter.paintBackdrop(canvas, theme, bounds, active, highlighted, false);
    }
    ArgbColor hoverPaint = ArrowSkinPainter.resolveHoverPaint(theme, enabled, false);
    ArgbColor pressedPaint = ArrowSkinPainter.resolvePressedPaint(theme, enabled, highlighted);
    delegate.applyPaint(canvas, hoverPaint, pressedPaint);
  }

  @Override
  Size measureMenu(EditItemView editView, LayoutContext layout, Constraints constraints) {
    return editView.measure(layout, constraints);
  }

  @Override
  void paintMenu(EditItemView editView, PaintContext2 canvas) {
    Rect bounds = editView.getGeometry();
    boolean enabled = editView.isEnabled();
    boolean highlighted = editView.isHighlighted();
    boolean selected = editView.isSelected();
    Theme theme = canvas.resolveStyle(ThemeStateKey.stateFlags(enabled, highlighted, selected));
    boolean active = enabled && (highlighted || selected);
    ArrowSkinPainter.paintBackdrop(canvas, theme, bounds, active, highlighted, false);
    ArgbColor hoverPaint = ArrowSkinPainter.resolveHoverPaint(theme, enabled, false);
    editView.render(canvas, hoverPaint);
  }

  @Override
  Size measureMenu(ContextMenuSeparatorView separatorView, LayoutContext layout, Constraints constraints) {
    Theme theme = layout.getTheme();
    Integer padding = theme.get(ThemeTokens.menuSeparatorThickness);
    int separatorMargin = ThemeMetrics.getSeparatorMargin(theme);
    return constraints.constrain(0L, (long) padding.intValue() + 2L * separatorMargin);
  }

  @Override
  void paintMenu(ContextMenuSeparatorView separatorView, PaintContext2 canvas) {
    Theme theme = canvas.getTheme().toBuilder();
    ArgbColor color = ArrowSkinPainter.resolveBasePaint(theme);
    TextLabelSkin.drawCentered(separatorView, canvas, color);
  }

  @Override
  Size measureMenu(MenuBarState menuBar, LayoutContext layout, Constraints constraints) {
    Theme theme = layout.getTheme();
    Font2 font = theme.get(ThemeTokens.bodyFont);
    int textWidth = layout.measureText(menuBar.getText(), font);
    int textHeight = layout.getTextMeasurer().measureLineHeight(font);
    int titleInset = ThemeMetrics.getTitleInset(theme);
    int horizontalPadding = ThemeMetrics.getTitleHorizontalPadding(theme);
    int verticalPadding = ThemeMetrics.getTitleVerticalPadding(theme);
    return constraints.constrain((long) textWidth + 2L * (titleInset + horizontalPadding), Math.max(ThemeMetrics.getTitleMinHeight(theme), (long) textHeight + 2L * (titleInset + verticalPadding)));
  }

  @Override
  void paintMenu(MenuBarState menuBar, PaintContext2 canvas) {
    Rect bounds = menuBar.getGeometry();
    boolean enabled = menuBar.isEnabled();
    // Access-key invocation only counts when the title is enabled.
    boolean accessKeyInvoked = enabled && menuBar.isAccessKeyInvoked();
    boolean invoked = menuBar.isInvoked();
    boolean pointerInvoked = menuBar.isPointerInvoked();
    boolean selected = menuBar.isSelected();
    boolean ready = SkinPaintHelper.canPaintFocus(canvas, selected);
    boolean enabledInvoked = enabled && invoked;
    // Pointer-only styling applies when the pointer invoked the title and neither the access key
    // nor a plain invoke did.
    boolean pointerOnly = enabled && !accessKeyInvoked && !enabledInvoked && pointerInvoked;
    Theme theme = canvas.resolveStyle(ThemeFlagKey.buildStates(enabled, accessKeyInvoked, invoked, ready, pointerOnly));
    int titleInset = ThemeMetrics.getTitleInset(theme);
    Rect innerBounds = BoxPainter.inset(bounds, titleInset);
    Integer cornerRadius = theme.get(ThemeTokens.cornerRadius);
    BorderSide borderSide = theme.get(ThemeTokens.menuTitleFaceAppearance).forState(enabled, pointerOnly, accessKeyInvoked, enabledInvoked);
    ArgbColor borderColor = borderSide.getBorderColor();
    // The rounded face is filled only when the inset bounds have area and the face colour is not
    // fully transparent.
    if (!innerBounds.isEmpty() && borderColor.alphaByte() > 0) canvas.fillRoundRect(innerBounds, cornerRadius.intValue(), borderColor);
    Font2 font = theme.get(ThemeTokens.bodyFont);
    TextSource text = menuBar.getText();
    int textWidth = canvas.measureText(text, font);
    int width = bounds.getWidth();
    int height = bounds.getHeight();
    // Horizontal offset is clamped at 0, so text wider than the bounds starts at the left edge
    // instead of spilling left.
    int offsetX = Math.max(0, (width - textWidth) / 2);
    int textX = Math.toIntExact((long) bounds.getX() + offsetX);
    TextMeasurer2 measurer = canvas.getTextMeasurer();
    int offsetY = Math.max(0, (height - measurer.measureLineHeight(font)) / 2);
    int descent = measurer.measureBaseline(font);
    // The baseline sits at the vertically centred line top plus the font's baseline measure, also
    // clamped at a zero offset.
    int textY = Math.toIntExact((long) bounds.getY() + offsetY + descent);
    ArgbColor textColor = borderSide.getTextColor();
    MenuLabelRenderer.renderLabel(canvas, text, menuBar.getOpening(), textX, textY, font, textColor);
    // The focus fill is painted last, over the text, and only for an enabled, focus-ready title
    // that was not invoked by access key and has non-empty inset bounds.
    if (enabled && ready && !accessKeyInvoked && !innerBounds.isEmpty()) SkinPaintHelper.paintFill(canvas, theme, innerBounds, cornerRadius.intValue());
  }

  @Override
  Size measureMenu(MenuBarItems menuBarItems, LayoutContext layout, Constraints constraints) {
    return sharedHelper.layout(menuBarItems, layout, constraints);
  }

  @Override
  void paintMenu(MenuBarItems menuBarItems, PaintContext2 canvas) {
  }
}

/*
 * Edge decoration style that reserves room for buttons at a text field's trailing edge and nothing
 * at the leading edge. All sizes come from the theme's search icon layout, given in logical pixels
 * and turned into pixels by ThemeMetrics.resolve. The three-argument place locates the button's
 * content box. The four-argument place returns the inner-gap strip that sits just before the
 * reserved area.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.SearchIconLayout;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

final class ButtonsAfterTextRuleStyle extends SeparatorRuleStyle {
  ButtonsAfterTextRuleStyle(String name, int ordinal) { super(name, ordinal); }
  // Nothing is reserved at the leading edge.
  @Override int leadingWidth(Theme theme) { return 0; }
  // The start gap, button width and end gap, plus the inner gap when the
  // buttons are visible.
  @Override
  int width(Theme theme, boolean buttonsVisible) {
    SearchIconLayout layout = theme.get(ThemeTokens.SEARCH_ICON_LAYOUT);
    // The three sizes are summed in logical pixels and resolved once, rather than resolved one by
    // one and then added.
    int buttonsAndGaps = ThemeMetrics.resolve(theme, layout.getStartGapLogicalPx() + layout.getButtonWidthLogicalPx() + layout.getEndGapLogicalPx());
    if (!buttonsVisible) {
      return buttonsAndGaps;
    } else {
      return buttonsAndGaps + ThemeMetrics.resolve(theme, layout.getInnerGapLogicalPx());
    }
  }
  /**
   * Space is held only while the decorations are drawn.
   */
  @Override boolean reservesSpace(boolean drawsDecorations) { return drawsDecorations; }
  // The button's padded content at the trailing edge, vertically centred;
  // the inset argument is not used.
  @Override
  Rect place(Theme theme, Rect slot, int textInsetPx) {
    SearchIconLayout layout = theme.get(ThemeTokens.SEARCH_ICON_LAYOUT);
    int buttonWidthPx = ThemeMetrics.resolve(theme, layout.getButtonWidthLogicalPx());
    int endGapPx = ThemeMetrics.resolve(theme, layout.getEndGapLogicalPx());
    int buttonPaddingXPx = ThemeMetrics.resolve(theme, layout.getHorizontalPaddingLogicalPx());
    int buttonPaddingYPx = ThemeMetrics.resolve(theme, layout.getVerticalPaddingLogicalPx());
    int paintHeight = ThemeMetrics.resolve(theme, layout.getHeightLogicalPx());
    int height = slot.height();
    // The paint height is capped by the slot height, so the button never grows taller than the
    // slot.
    int landmarkPx = Math.min(paintHeight, height);
    // Right-aligned before the end gap: a slot at x 0 that is 200 wide, with end gap 4 and button
    // width 20, gives 176.
    int buttonX = slot.x() + slot.width() - endGapPx - buttonWidthPx;
    int buttonY = slot.y() + (height - landmarkPx) / 2;
    // Clamped at zero, so padding wider than the button yields an empty content box instead of a
    // negative one.
    int contentWidth = Math.max(0, buttonWidthPx - 2 * buttonPaddingXPx);
    int contentHeight = Math.max(0, landmarkPx - 2 * buttonPaddingYPx);
    return new Rect(buttonX + buttonPaddingXPx, buttonY + buttonPaddingYPx, contentWidth, contentHeight);
  }
  // The inner-gap slot just before the reserved buttons, or an empty rect
  // when the buttons are hidden.
  @Override
  Rect place(Theme theme, Rect slot, int landmarkPx, boolean buttonsVisible) {
    if (!buttonsVisible) {
      return EMPTY_RECT;
    }
    int reservedWidth = width(theme, false);
    SearchIconLayout layout = theme.get(ThemeTokens.SEARCH_ICON_LAYOUT);
    int sideMarginPx = ThemeMetrics.resolve(theme, layout.getInnerGapLogicalPx());
    int y = layout.getVerticalGapLogicalPx();
    int verticalInset = ThemeMetrics.resolve(theme, y);
    int fieldTrailing = slot.x() + slot.width();
    // The strip ends exactly where the reserved buttons and gaps begin: with trailing edge 200,
    // reserved width 28 and inner gap 6 it spans 166 to 172.
    int reservationLeft = fieldTrailing - reservedWidth - sideMarginPx;
    int contentY = slot.y() + verticalInset;
    int contentHeight = Math.max(0, slot.height() - 2 * verticalInset);
    return new Rect(reservationLeft, contentY, sideMarginPx, contentHeight);
  }
}

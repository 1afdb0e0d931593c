package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.SearchIconLayout;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

final class IconsAtBothEndsRuleStyle extends SeparatorRuleStyle {
  IconsAtBothEndsRuleStyle(String name, int ordinal) { super(name, ordinal); }

  // The leading icon size plus the trailing icon size.
  @Override
  int leadingWidth(Theme theme) {
    SearchIconLayout layout = theme.get(ThemeTokens.SEARCH_ICON_LAYOUT);
    int start = ThemeMetrics.resolve(theme, layout.getLeadingIconSizeLogicalPx());
    // width returns this same sum, so totalWidth is twice it. For example, 16 plus 16 gives 32,
    // and the total is 64.
    return start + ThemeMetrics.resolve(theme, layout.getTrailingIconSizeLogicalPx());
  }

  // The same space as the leading width, whatever the flag.
  @Override
  int width(Theme theme, boolean buttonsVisible) {
    return leadingWidth(theme);
  }

  /**
   * Space is always reserved, whatever the flag.
   */
  @Override boolean reservesSpace(boolean buttonsVisible) { return true; }

  // A square icon at the given inset from the slot's start, vertically
  // centred.
  @Override
  Rect place(Theme theme, Rect slot, int exclusiveLeadingPx) {
    int sprite = iconSize(theme);
    // The inset is measured from the slot's start.
    int keepX = slot.x() + exclusiveLeadingPx;
    int keepY = centerY(slot, sprite);
    return new Rect(keepX, keepY, sprite, sprite);
  }

  // A square icon at the given inset from the slot's end, vertically
  // centred, or an empty rect when it is not shown.
  @Override
  Rect place(Theme theme, Rect slot, int decorationsWidth, boolean buttonsVisible) {
    if (!buttonsVisible) {
      return EMPTY_RECT;
    }
    int bx = iconSize(theme);
    // For example, slot x 0, width 200, inset 8 and icon 16 give x 176.
    int keepX = slot.x() + slot.width() - decorationsWidth - bx;
    int keepY = centerY(slot, bx);
    return new Rect(keepX, keepY, bx, bx);
  }

  // Both placements use the leading icon size.
  private static int iconSize(Theme theme) {
    SearchIconLayout searchIconLayout = theme.get(ThemeTokens.SEARCH_ICON_LAYOUT);
    return ThemeMetrics.resolve(theme, searchIconLayout.getLeadingIconSizeLogicalPx());
  }

  // The top that centres a box of the given height in the slot.
  private static int centerY(Rect slot, int height) {
    int editHeight = slot.height();
    // Integer division truncates toward zero. For example, 25 minus 16 gives an offset of 4, and
    // an icon taller than the slot starts above the slot's top.
    return slot.y() + (editHeight - height) / 2;
  }
}

/*
 * Supplies default sizing and painting for a tab skin. Most layout queries return zero or false,
 * extents are bounded to 100..240, and measure builds a tab's size from its text metrics plus
 * theme paddings and decorations. Callers get the skin through forTheme, which leaves the choice
 * to SkinStyle. Subclasses override the defaults, and because clampToExtent calls the overridable
 * extent getters, overridden bounds apply there too. Painting goes through applyStyle, which hands
 * off to CheckableItemSkin.paintItems, and through paintOverlay, which draws nothing here.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.TabStripItem;
import ApplicationFramework.UserInterface.Toolkit.Controls.Control;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

public class BaseTabSkin {
  /**
   * Floor returned by getMinimumExtent, so clampToExtent returns no less unless a subclass
   * overrides that getter.
   */
  static final int minExtent = 100;

  static final int maxExtent = 240;

  /**
   * Package-private. Outside code gets an instance through forTheme, which asks SkinStyle for
   * the theme's skin.
   */
  BaseTabSkin() {
  }

  public static BaseTabSkin forTheme(Theme theme) {
    return SkinStyle.forThemeSetting(theme).getTabSkin();
  }

  /**
   * These zero and false defaults, and the other inset, padding, indent, overlap and flag getters
   * below, mean the base skin adds no space and reports tabs as neither traversable, selectable
   * nor opaque.
   */
  public int getBaselineOffset(Control control, Theme theme) {
    return 0;
  }

  public int getLeftInset(Control control, Theme theme) {
    return 0;
  }

  public int getRightInset(Control control, Theme theme) {
    return 0;
  }

  public boolean isTraversable(Control control, Theme theme) {
    return false;
  }

  public int getPadding(Theme theme) {
    return 0;
  }

  public int getMinimumExtent(Theme theme) {
    return minExtent;
  }

  public int getMaximumExtent(Theme theme) {
    return maxExtent;
  }

  public int clampToExtent(int i, Theme theme) {
    int minimum = getMinimumExtent(theme);
    // The maximum is applied after the minimum, so 50 gives 100, 300 gives 240 and 150 stays 150.
    // If an override made the minimum exceed the maximum, the maximum wins.
    return Math.min(getMaximumExtent(theme), Math.max(minimum, i));
  }

  public int getTopPadding(Theme theme) {
    return 0;
  }

  public int getBottomPadding(Theme theme) {
    return 0;
  }

  public int getLeftPadding(Theme theme) {
    return 0;
  }

  public int getRightPadding(Theme theme) {
    return 0;
  }

  public int getPreferredExtent(Theme theme) {
    // Reads the same token that measure uses as its height floor.
    return theme.get(ThemeTokens.tabMinimumHeight).intValue();
  }

  public Size measure(Control control, TabStripItem item, LayoutContext context,
       Constraints constraints) {
    Theme theme = context.getTheme();
    final Font2 font = theme.get(ThemeTokens.tabFont);
    final int textWidth = context.stringWidth(item.getText(), font);
    final int textHeight = context.getTextMeasurer().lineHeight(font);
    final Integer hPadding = theme.get(ThemeTokens.tabHorizontalPadding);
    final Integer vPadding = theme.get(ThemeTokens.tabVerticalPadding);
    final Integer minHeight = theme.get(ThemeTokens.tabMinimumHeight);
    // Padding is doubled in long arithmetic so a large theme value cannot overflow int. For
    // example, text 60 wide with padding 8 gives 76, and text 16 high with padding 4 gives 24,
    // which the next line raises to a minimum height of 28.
    long desiredWidth = textWidth + 2L * hPadding;
    long desiredHeight = textHeight + 2L * vPadding;
    desiredHeight = Math.max(minHeight, desiredHeight);
    boolean hasIcon = item.getIcon().isPresent();
    boolean hasClose = item.isClosable();
    // Icon and close decorations add width through IndicatorSkinHelper, sized from the text
    // height.
    final int indicatorWidth = IndicatorSkinHelper.getDecorationWidth(theme, textHeight, hasIcon, hasClose);
    desiredWidth += indicatorWidth;
    // A closable tab must be tall enough for its close button.
    if (hasClose) {
      desiredHeight = Math.max(desiredHeight, IndicatorSkinHelper.getCloseButtonHeight(theme, textHeight));
    }
    // The long sizes go to constraints.constrain, which produces the returned Size.
    return constraints.constrain(desiredWidth, desiredHeight);
  }

  public int getIndent(Control control, Theme theme) {
    return 0;
  }

  public int getOverlap(Control control, Theme theme) {
    return 0;
  }

  public int getExtraSpace(Control control, Theme theme) {
    return 0;
  }

  public boolean isSelectable(Control control, Theme theme) {
    return false;
  }

  public boolean isOpaque() {
    return false;
  }

  /**
   * Whether a strip painted by this renderer animates its selection change; the tab renderers
   * all do, and TabStrip asks before it starts the tab-width animation.
   */
  public boolean animationsEnabled() {
    return true;
  }

  void applyStyle(final Control control, final PaintContext2 context) {
    CheckableItemSkin.paintItems(control, context);
  }

  public void paintOverlay(final Rect rect, Control item, PaintContext2 context) {
  }
}

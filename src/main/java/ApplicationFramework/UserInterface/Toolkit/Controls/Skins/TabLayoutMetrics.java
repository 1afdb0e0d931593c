/*
 * Resolves tab geometry from three theme tokens: tabLayout for the strip and tab outline,
 * tabPartsLayout for the icon, close and add parts, and tabVariantsLayout for the lettered
 * tertiary slots, segment insets and vertical-tab pill sizes. Each metric comes from one record
 * field read from the theme and passed through ThemeMetrics.resolve with that same theme, and this
 * class keeps no copy, so each call reflects the theme it is given. Several getters read the same
 * slot under different names, so changing that slot in the theme moves every alias together. The
 * class is a stateless static holder.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

final class TabLayoutMetrics {
  private TabLayoutMetrics() {
  }

  /**
   * The Primary letters read tabLayout slots: A the corner radius, C to G the separator margin,
   * the strip's insets and the tab spacing, P the overlap. Pointing a letter at another slot
   * changes the metric every caller of that letter receives.
   */
  static int getPrimaryA(Theme theme) {
    // Reads the same slot as getTabCornerRadius, and cornerRadius delegates here, so all three
    // agree for a given theme.
    return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.tabLayout).cornerRadius());
  }

  static int getPrimaryC(Theme theme) {
    // This is the separatorMargin slot that separatorInset and getSeparatorInset also read.
    return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.tabLayout).separatorMargin());
  }

  static int getPrimaryD(Theme theme) {
    return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.tabLayout).stripTopInset());
  }

  static int getPrimaryE(Theme theme) {
    return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.tabLayout).stripSideInset());
  }

  static int getPrimaryF(Theme theme) {
    return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.tabLayout).stripBottomInset());
  }

  static int getPrimaryG(Theme theme) {
    // separatorSpacing reads this same tabSpacing slot, so tab spacing and separator spacing
    // always come out equal.
    return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.tabLayout).tabSpacing());
  }

  static int getNaturalTabWidth(Theme theme) {
    return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.tabLayout).naturalTabWidth());
  }

  static int getEqualTabMinimumWidth(Theme theme) {
    // Resolved independently of getEqualTabMaximumWidth, so any ordering between the two is left
    // to the theme's values.
    return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.tabLayout).equalTabMinimumWidth());
  }

  static int getEqualTabMaximumWidth(Theme theme) {
    return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.tabLayout).equalTabMaximumWidth());
  }

  static int getEdgeFade(Theme theme) {
    return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.tabLayout).edgeFade());
  }

  static int getHighlightThickness(Theme theme) {
    return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.tabLayout).highlightThickness());
  }

  static int getPrimaryP(Theme theme) {
    // This overlap slot is also what getUnderlineClipGap reads and what innerPadding returns.
    return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.tabLayout).overlap());
  }

  static int getFocusGap(Theme theme) {
    return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.tabLayout).focusGap());
  }

  static int getTitleMargin(Theme theme) {
    return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.tabLayout).titleMargin());
  }

  static int getCloseButtonWidth(Theme theme) {
    // From here to getAddFoot the values come from tabPartsLayout, the same record that iconSize
    // and iconGap read, rather than from tabLayout.
    return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.tabPartsLayout).closeButtonWidth());
  }

  static int getCloseButtonHeight(Theme theme) {
    return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.tabPartsLayout).closeButtonHeight());
  }

  static int getCloseGap(Theme theme) {
    return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.tabPartsLayout).closeGap());
  }

  static int getClosableEndPadding(Theme theme) {
    return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.tabPartsLayout).closableEndPadding());
  }

  static int getAddButtonWidth(Theme theme) {
    return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.tabPartsLayout).addButtonWidth());
  }

  static int getAddButtonHeight(Theme theme) {
    return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.tabPartsLayout).addButtonHeight());
  }

  static int getAddGap(Theme theme) {
    return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.tabPartsLayout).addGap());
  }

  static int getAddFoot(Theme theme) {
    return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.tabPartsLayout).addFoot());
  }

  static int getTertiaryA(Theme theme) {
    // getTertiaryA to getTertiaryR map in order onto the first through eighteenth fields of
    // tabVariantsLayout, so a letter's position in the alphabet is its slot number. The same
    // record also carries the named navigation and pill fields read further down.
    return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.tabVariantsLayout).first());
  }

  static int getTertiaryB(Theme theme) {
    return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.tabVariantsLayout).second());
  }

  static int getTertiaryC(Theme theme) {
    return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.tabVariantsLayout).third());
  }

  static int getTertiaryD(Theme theme) {
    return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.tabVariantsLayout).fourth());
  }

  static int getTertiaryE(Theme theme) {
    return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.tabVariantsLayout).fifth());
  }

  static int getTertiaryF(Theme theme) {
    return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.tabVariantsLayout).sixth());
  }

  static int getTertiaryG(Theme theme) {
    return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.tabVariantsLayout).seventh());
  }

  static int getTertiaryH(Theme theme) {
    return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.tabVariantsLayout).eighth());
  }

  static int getTertiaryI(Theme theme) {
    return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.tabVariantsLayout).ninth());
  }

  static int getTertiaryJ(Theme theme) {
    return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.tabVariantsLayout).tenth());
  }

  static int getTertiaryK(Theme theme) {
    return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.tabVariantsLayout).eleventh());
  }

  static int getTertiaryL(Theme theme) {
    return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.tabVariantsLayout).twelfth());
  }

  static int getTertiaryM(Theme theme) {
    return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.tabVariantsLayout).thirteenth());
  }

  static int getTertiaryN(Theme theme) {
    return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.tabVariantsLayout).fourteenth());
  }

  static int getTertiaryO(Theme theme) {
    return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.tabVariantsLayout).fifteenth());
  }

  static int getTertiaryP(Theme theme) {
    return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.tabVariantsLayout).sixteenth());
  }

  static int getTertiaryQ(Theme theme) {
    return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.tabVariantsLayout).seventeenth());
  }

  static int getTertiaryR(Theme theme) {
    // R, the eighteenth field, is the last lettered slot read here.
    return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.tabVariantsLayout).eighteenth());
  }

  /*
   * Primary letters under the names the tab-strip painter reads: A is the corner radius (as
   * ItemListSkin uses it), P the padding.
   */

  static int cornerRadius(Theme theme) {
    // Delegates instead of reading the token itself, so pointing getPrimaryA at another slot also
    // moves cornerRadius.
    return getPrimaryA(theme);
  }

  static int borderThickness(Theme theme) {
    // Goes through getRuleThickness, which reads the edgeThickness slot, not a Primary letter.
    return getRuleThickness(theme);
  }

  static int innerPadding(Theme theme) {
    // Returns the overlap slot by way of getPrimaryP, the value getUnderlineClipGap also reads
    // directly.
    return getPrimaryP(theme);
  }

  /*
   * Tab parts and the connector between adjacent tabs under the names the tab item painter reads:
   * the icon side and the gap after it (tabPartsLayout), the spacing between tabs and the
   * separator's margin (tabLayout).
   */

  static int iconSize(Theme theme) {
    // The icon side and the gap after it come from tabPartsLayout, so a theme sets them next to
    // the close and add button sizes.
    return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.tabPartsLayout).iconSide());
  }

  static int iconGap(Theme theme) {
    return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.tabPartsLayout).iconGap());
  }

  static int separatorSpacing(Theme theme) {
    // Reads the slot getPrimaryG reads, but directly rather than through it, so redirecting
    // getPrimaryG leaves this value on tabSpacing.
    return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.tabLayout).tabSpacing());
  }

  static int separatorInset(Theme theme) {
    // Reads separatorMargin directly, the same as getPrimaryC and getSeparatorInset, so
    // redirecting getPrimaryC does not change it.
    return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.tabLayout).separatorMargin());
  }

  /*
   * The tab routines' sizes: tabs read the tab layout (corner, flare and its ring, the strip rule, its
   * clip overlap, separator margin, minimum width); segments the navigation pad and text insets;
   * vertical tabs the pill paddings and the pill mark, their indicator.
   */

  static int getTabCornerRadius(Theme theme) {
    // Reads cornerRadius directly, so it stays on that slot even if getPrimaryA is pointed
    // elsewhere.
    return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.tabLayout).cornerRadius());
  }

  static int getMinTabWidth(Theme theme) {
    // tabMinimumWidth is its own slot, separate from the equal-width minimum and from
    // BaseTabSkin's extent bounds.
    return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.tabLayout).tabMinimumWidth());
  }

  static int getFlareSize(Theme theme) {
    return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.tabLayout).flare());
  }

  static int getFlareStrokeWidth(Theme theme) {
    return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.tabLayout).flareRing());
  }

  static int getRuleThickness(Theme theme) {
    // borderThickness delegates here, so the border thickness and the rule thickness are always
    // the same edgeThickness value.
    return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.tabLayout).edgeThickness());
  }

  static int getUnderlineClipGap(Theme theme) {
    // Reads the overlap slot directly, the same value getPrimaryP returns.
    return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.tabLayout).overlap());
  }

  static int getSeparatorInset(Theme theme) {
    return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.tabLayout).separatorMargin());
  }

  static int getSegmentPaddingLeft(Theme theme) {
    return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.tabVariantsLayout).navigationTextInset());
  }

  static int getSegmentPaddingRight(Theme theme) {
    // navigationTextEnd is returned as the right padding, so in this class the end side of a
    // segment is the right side.
    return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.tabVariantsLayout).navigationTextEnd());
  }

  static int getSegmentInsetX(Theme theme) {
    // The X inset comes from the pad's side inset and the Y inset from its end inset.
    return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.tabVariantsLayout).navigationPadSideInset());
  }

  static int getSegmentInsetY(Theme theme) {
    return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.tabVariantsLayout).navigationPadEndInset());
  }

  static int getVerticalTabPaddingX(Theme theme) {
    return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.tabVariantsLayout).pillSidePadding());
  }

  static int getVerticalTabPaddingTop(Theme theme) {
    return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.tabVariantsLayout).pillTopPadding());
  }

  static int getVerticalTabIndicatorGap(Theme theme) {
    // The indicator gap reuses the pill's bottom-padding slot, so changing that padding also moves
    // the gap.
    return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.tabVariantsLayout).pillBottomPadding());
  }

  static int getVerticalTabIndicatorHeight(Theme theme) {
    return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.tabVariantsLayout).pillMarkHeight());
  }

  static int getVerticalTabIndicatorWidth(Theme theme) {
    return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.tabVariantsLayout).pillMarkWidth());
  }

  static int getVerticalTabIndicatorMinWidth(Theme theme) {
    // The minimum indicator width reads pillMarkStartWidth, not a separate minimum slot.
    return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.tabVariantsLayout).pillMarkStartWidth());
  }

  static int getVerticalTabIndicatorRadius(Theme theme) {
    return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.tabVariantsLayout).pillMarkRadius());
  }

  static int getFocusRingOutset(Theme theme) {
    // The focus ring outset reads pillFocusMargin from tabVariantsLayout, the same record as the
    // other pill sizes.
    return ThemeMetrics.resolve(theme, theme.get(ThemeTokens.tabVariantsLayout).pillFocusMargin());
  }
}

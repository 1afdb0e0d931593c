/*
 * Turns the theme's dark flag into three small style records for buttons, icons and labels by
 * passing fixed numbers to the BasicPalettes white and black fade and alpha helpers;
 * PaletteTheme.buildTheme calls all three.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;

final class SizeTokens {

  private static final int headerSizeLarge = 40;
  private static final int iconSizeMedium = 30;
  private static final int iconSizeSmall = 22;
  private static final int paddingMedium = 30;
  private static final int controlHeightSmall = 28;
  private static final int controlHeightLarge = 40;
  private static final int labelHeight = 28;
  private static final int rowHeight = 36;
  private static final int gapSmall = 20;
  private static final int paddingSmall = 15;
  private static final int fontSizeSmall = 11;
  private static final int fontSizeMedium = 15;
  private static final int textInset = 14;
  private static final int captionSize = 12;
  private static final int iconGap = 14;
  private static final int tabHeight = 26;

  /**
   * Dark mode uses white fade 30, black fade 30 and edge 40; light mode uses 40, 22 and 28.
   */
  static SelectionOverlayAppearance buildButtonStyle(boolean dark) {
    ColorPair whiteFill = BasicPalettes.whiteFade(dark ? 30 : 40);
    ColorPair blackFill = BasicPalettes.blackFade(dark ? paddingMedium : iconSizeSmall);
    ArgbColor edge = BasicPalettes.blackWithAlpha(dark ? controlHeightLarge : 28);
    return new SelectionOverlayAppearance(whiteFill, blackFill, edge);
  }

  /**
   * The same number, 14 in dark mode or 12 in light mode, goes to whiteWithAlpha in dark mode and
   * blackWithAlpha in light mode. The fill fade is 14 or 26.
   */
  static IconStyle buildIconStyle(boolean dark) {
    int iconAlpha = dark ? 14 : captionSize;
    ArgbColor iconColor = dark ? BasicPalettes.whiteWithAlpha(iconAlpha) : BasicPalettes.blackWithAlpha(iconAlpha);
    ColorPair iconFill = BasicPalettes.whiteFade(dark ? 14 : tabHeight);
    return new IconStyle(iconColor, iconFill);
  }

  /**
   * h is 36 in dark mode or 28 in light mode and goes into BandStyle ahead of the white fades (15
   * or 20) and the black fades (15 or 11).
   */
  static BandStyle buildLabelStyle(boolean dark) {
    int h = dark ? rowHeight : labelHeight;
    ColorPair whiteFill = BasicPalettes.whiteFade(dark ? 15 : gapSmall);
    ColorPair blackFill = BasicPalettes.blackFade(dark ? 15 : fontSizeSmall);
    return new BandStyle(h, whiteFill, blackFill);
  }

  private SizeTokens() {}
}

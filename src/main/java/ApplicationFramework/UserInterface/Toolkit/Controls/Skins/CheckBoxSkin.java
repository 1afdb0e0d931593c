/*
 * Supplies layout metrics for a check box row: the indicator size, label offset, margins, fonts
 * and the indicator's square rect. Sizes are theme units scaled through ThemeMetrics.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

final class CheckBoxSkin extends SkinLayout {

  private static final int ICON_SIZE = 20;

  private static final int ITEM_GAP = 4;

  private static final int PADDING = 2;

  @Override
  public int computeTrackX(Theme theme, int fillY, int fillHeight) {
    int iconWidth = ThemeMetrics.get(theme, ICON_SIZE);
    // Two paddings are added to fillY as a long, so the sum cannot overflow before clampSize
    // receives it.
    long iconSpacing = fillY + 2L * ThemeMetrics.get(theme, PADDING);
    return clampSize(iconWidth, iconSpacing, fillHeight);
  }

  @Override
  public Font2 getTextFont(Theme theme) {
    return theme.get(ThemeTokens.bodyFont);
  }

  @Override
  public long getLabelWidth(Theme theme) {
    // The label starts after the scaled indicator plus the scaled gap, summed in long.
    return (long) ThemeMetrics.get(theme, ICON_SIZE) + ThemeMetrics.get(theme, ITEM_GAP);
  }

  @Override
  public long getMarginLeft(Theme theme) {
    return ThemeMetrics.get(theme, ITEM_GAP);
  }

  @Override
  public Font2 getValueFont(Theme theme) {
    return theme.get(ThemeTokens.detailFont);
  }

  @Override
  public int getGap(Theme theme) {
    return theme.get(ThemeTokens.spacing);
  }

  @Override
  public Rect computeBounds(Theme theme, Rect bounds) {

    int indicatorSize = ThemeMetrics.get(theme, ICON_SIZE);
    int rowY = bounds.getX();
    int trackX = bounds.getY();
    int trackY = bounds.getHeight();
    // The side of the square is the smaller of the scaled indicator size and the rect's height.
    // The result is placed at the rect's x, offset from its y by half the leftover height. For
    // example, a height of 30 with a side of 20 gives an offset of 5, and a leftover of 7 gives 3.
    int size = Math.min(indicatorSize, trackY);

    int inset = trackY - size;
    int centeredX = trackX + inset / 2;
    return new Rect(rowY, centeredX, size, size);
  }

  @Override
  public int getIndent(Theme theme) {
    return ThemeMetrics.get(theme, ICON_SIZE);
  }
}

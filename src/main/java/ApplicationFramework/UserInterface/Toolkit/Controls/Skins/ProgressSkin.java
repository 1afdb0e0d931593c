package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

/**
 * Scroll-bar geometry whose metrics all come from the secondary theme set. The value arguments are
 * ignored everywhere except getLabelInset.
 */
final class ProgressSkin extends ScrollBarSkin {
   @Override
   int getIndicatorSize(Theme theme, int value) {
      return TabLayoutMetrics.iconSize(theme);
   }

   @Override
   int getIndicatorGap(Theme theme) {
      return TabLayoutMetrics.iconGap(theme);
   }

   @Override
   int getIndicatorWidth(Theme theme, int value) {
      return TabLayoutMetrics.getCloseButtonWidth(theme);
   }

   @Override
   int getIndicatorHeight(Theme theme, int value) {
      return TabLayoutMetrics.getCloseButtonHeight(theme);
   }

   @Override
   int getIndicatorLeading(Theme theme) {
      return TabLayoutMetrics.getCloseGap(theme);
   }

   @Override
   int getLabelInset(Theme theme, int value) {
      // Returns its input unchanged; unlike ScrollBarSkin's, no halving happens here.
      return value;
   }

   @Override
   int getInnerWidth(Theme theme, int value) {
      return TabLayoutMetrics.getAddButtonWidth(theme);
   }

   @Override
   int getInnerHeight(Theme theme, int value) {
      return TabLayoutMetrics.getAddButtonHeight(theme);
   }

   @Override
   int getTrailingGap(Theme theme) {
      return TabLayoutMetrics.getAddGap(theme);
   }
}

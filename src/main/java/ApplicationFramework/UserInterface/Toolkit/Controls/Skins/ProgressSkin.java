package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

/**
 * Scroll-bar geometry whose metrics all come from the secondary theme set. The value arguments are
 * ignored everywhere except halve.
 */
final class ProgressSkin extends ScrollBarSkin {
   @Override
   int resolveExtent(Theme theme, int value) {
      return ThemeMetrics2.getSecondaryA(theme);
   }

   @Override
   int getLeadingSpacing(Theme theme) {
      return ThemeMetrics2.getSecondaryB(theme);
   }

   @Override
   int resolveOffset(Theme theme, int value) {
      return ThemeMetrics2.getSecondaryC(theme);
   }

   @Override
   int resolveSpan(Theme theme, int value) {
      return ThemeMetrics2.getSecondaryD(theme);
   }

   @Override
   int getTrailingSpacing(Theme theme) {
      return ThemeMetrics2.getSecondaryE(theme);
   }

   @Override
   int halve(Theme theme, int value) {
      // Returns its input unchanged; no halving happens here.
      return value;
   }

   @Override
   int addSpacingBefore(Theme theme, int value) {
      return ThemeMetrics2.getSecondaryG(theme);
   }

   @Override
   int addSpacingAfter(Theme theme, int value) {
      return ThemeMetrics2.getSecondaryH(theme);
   }

   @Override
   int getCenterOffset(Theme theme) {
      return ThemeMetrics2.getSecondaryI(theme);
   }
}

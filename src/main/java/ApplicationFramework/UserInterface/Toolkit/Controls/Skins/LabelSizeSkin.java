/*
 * Raises font metrics to at least 1.4 times the font size, rounded up. The ascent is raised only
 * for the caption and detail fonts; the length is raised for any font. The extra spacing is the
 * amount the measured line height falls short of that scaled height, or zero.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

final class LabelSizeSkin extends SkinMetrics2 {
   private static final double SCALE_FACTOR = 1.4D;

   @Override
   public int adjustAscent(ThemeKey<Font2> key, Font2 font, int value) {
      if (key != ThemeTokens.captionFont && key != ThemeTokens.detailFont) {
         return value;
      }
      return Math.max(value, scaledHeight(font));
   }

   @Override
   public int adjustLength(Font2 font, int value) {
      return Math.max(value, scaledHeight(font));
   }

   @Override
   public int getExtraSpacing(TextMeasurer2 measurer, Font2 font) {
      return Math.max(0, scaledHeight(font) - measurer.measureLineHeight(font));
   }

   private static int scaledHeight(Font2 font) {
      // A size of 12 gives 16.8, which rounds up to 17. The result is capped at Integer.MAX_VALUE
      // before the int cast.
      double height = font.size() * 1.4D;
      height = Math.min(2.147483647E9, Math.ceil(height));
      return (int)height;
   }
}

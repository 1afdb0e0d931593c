/*
 * Static helpers with no instances. computeScaledSize scales the theme corner radius by 6/4.
 * paintBorder strokes a one-pixel rounded rectangle in one of three colors: the accent when
 * highlighted, the border token under the platform's disabled look, or otherwise the background
 * pushed toward white or black depending on how dark it is.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

final class ContrastBorderPainter {
   private static final int borderWidth = 1;
   private static final int innerWidth = 1;
   private static final float lightShade = 0.18F;
   private static final float darkShade = 0.16F;
   private static final float scaleNumerator = 6.0F;
   private static final float scaleDenominator = 4.0F;

   private ContrastBorderPainter() {
   }

   static int computeScaledSize(Theme theme) {
      int radius = theme.get(ThemeTokens.cornerRadius);
      // Multiplies in float before rounding half up, e.g. radius 4 gives 6, and radius 5 gives
      // 7.5, which rounds to 8.
      return Math.round(radius * scaleNumerator / scaleDenominator);
   }

   /**
    * The checks run in order: highlight wins over the disabled look, which wins over the
    * background-based color, and each branch strokes exactly once with width 1.
    */
   static void paintBorder(PaintContext2 canvas, Theme theme, Rect bounds, int radius, boolean highlighted) {
      ArgbColor color;
      if (highlighted) {
         canvas.strokeRoundRectFlagged(bounds, radius, theme.get(ThemeTokens.accent), 1, true);
      } else if (PlatformStyle.fromTheme(theme).isDisabledLook(theme)) {
         color = theme.get(ThemeTokens.border);
         canvas.strokeRoundRect(bounds, radius, color, 1);
      } else {
         color = theme.get(ThemeTokens.background);
         // A dark background gets tintWhite with darkShade (0.16) and a light one gets shadeBlack
         // with lightShade (0.18), so the border moves away from the background in either case.
         boolean dark = ColorMath2.isDark(color);
         ArgbColor tinted = ColorMath2.tintWhite(color, darkShade);
         ArgbColor shaded = ColorMath2.shadeBlack(color, lightShade);
         ArgbColor borderColor = dark ? tinted : shaded;
         canvas.strokeRoundRect(bounds, radius, borderColor, 1);
      }

   }
}

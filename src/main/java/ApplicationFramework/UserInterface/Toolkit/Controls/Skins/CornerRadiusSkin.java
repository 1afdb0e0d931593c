/*
 * Fills the glyph background as a pill in the theme's accent colour, using half the bounds height
 * as the corner radius, so a 24-pixel-high box gets radius 12.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

final class CornerRadiusSkin extends IndicatorPainter3 {
   @Override
   void paintGlyphBackground(PaintContext2 canvas, Theme theme, Rect bounds) {
      // Math.max keeps the radius at zero or above when the bounds report a negative height.
      canvas.fillRoundRect(bounds, Math.max(0, bounds.height() / 2), theme.get(ThemeTokens.accent));
   }
}

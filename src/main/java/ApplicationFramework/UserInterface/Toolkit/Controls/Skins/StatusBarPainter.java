/*
 * Paints the status bar host. Layout comes straight from the host's own measure. Render skips
 * empty bounds, then fills the bounds with one of two constant colours, chosen by whether the
 * theme background is dark. It then draws a top border line. The line's colour is a constant
 * chosen by darkness, unless the selected flag replaces it with the text colour at half alpha.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.StatusBarHost;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeFlags;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

final class StatusBarPainter implements ControlPainter<StatusBarHost> {
   private static final ArgbColor whiteColor = new ArgbColor(-1);
   private static final ArgbColor darkFillColor = new ArgbColor(-13750734);
   private static final ArgbColor lightFillColor = new ArgbColor(520093702);
   private static final ArgbColor accentColor = new ArgbColor(1543503878);
   private static final float halfScale = 0.5F;

   @Override
   public Size layout(StatusBarHost host, LayoutContext context, Constraints constraints) {
      return host.measure(context, constraints);
   }

   @Override
   public void render(StatusBarHost host, PaintContext2 canvas) {
      Rect bounds = host.getGeometry();
      if (bounds.isEmpty()) {
         return;
      }

      // A copy of the canvas theme is read for the colour and flag lookups.
      paintFill(canvas, canvas.getTheme().toBuilder(), bounds);
   }

   private static void paintFill(PaintContext2 canvas, Theme theme, Rect bounds) {
      boolean dark = ColorMath2.isDark(theme.get(ThemeTokens.background));
      canvas.fillRectangle(bounds, dark ? darkFillColor : whiteColor);
      // The flag is unboxed in the test below, so the theme must supply a non-null value.
      Boolean selected = theme.get(ThemeFlags.SELECTED_FLAG);
      ArgbColor borderColor = dark ? accentColor : lightFillColor;
      if (selected) {
         ArgbColor textColor = theme.get(ThemeTokens.text);
         // The text colour keeps its RGB and gets half its alpha, rounded: alpha 200 becomes 100,
         // and alpha 255 becomes 128.
         borderColor = ColorMath2.withAlpha(textColor, Math.round(textColor.alphaByte() * 0.5F));
      }

      // top border line, one scaled unit high at most
      int borderHeight = Math.min(ThemeMetrics.scaled(theme, 1), bounds.height());
      canvas.fillBorderRect(bounds.x(), bounds.y(), bounds.width(), borderHeight, borderColor);
   }
}

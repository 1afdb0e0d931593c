/*
 * Paints the background and edges of a rectangular shelf, trying a themed style first and falling
 * back to a plain layered fill. paintStyledBorder reports whether it painted anything, so
 * paintBorder draws the fallback only when neither styled path applies. The fallback paints the
 * fill first and the lines and band on top of it.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.BaseColors;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

import java.util.Objects;

final class ShelfPainter {

  private static final int MIN_STRIP_HEIGHT = 3;

  private ShelfPainter() {}

  static void paintBorder(PaintContext2 context, Rect bounds, BaseColors appearance) {
    final PaintContext2 canvas = Objects.requireNonNull(context, "context");
    final Rect rect = Objects.requireNonNull(bounds, "bounds");
    final BaseColors colors = Objects.requireNonNull(appearance, "appearance");
    final ColorPair pair = colors.background();
    // An empty rect still gets the background fill, and no styled border is tried for it.
    if (rect.isEmpty()) {
      canvas.fill(rect, pair);
      return;
    }
    if (paintStyledBorder(canvas, rect)) {
      return;
    }

    // Fill, one or two top edge lines and a bottom band scaled to the height.
    final int left = rect.x();
    final int top = rect.y();
    final int width = rect.width();
    final int height = rect.height();
    final boolean split = height >= 2;
    // The second edge line sits one pixel below the first; addExact throws ArithmeticException
    // instead of wrapping when top is Integer.MAX_VALUE.
    final int separatorY = split ? Math.addExact(top, 1) : top;
    // The bottom band is an eighth of the height, but at least 3 and never more than the height: a
    // height of 40 gives 5, 16 gives 3, and 2 gives 2, which covers the whole rect.
    final int strip = Math.min(height, Math.max(MIN_STRIP_HEIGHT, height / 8));
    // The sum is computed in long so that toIntExact throws on overflow instead of wrapping.
    final int stripY = Math.toIntExact((long) top + (long) height - strip);
    final Rect band = new Rect(left, stripY, width, strip);
    canvas.fill(rect, pair);
    canvas.fillRect(left, top, width, 1, colors.topLine());
    if (split) {
      canvas.fillRect(left, separatorY, width, 1, colors.secondLine());
    }
    canvas.fill(band, colors.bottomBand());
  }

  private static boolean paintStyledBorder(PaintContext2 context, Rect bounds) {
    final Theme theme = context.getTheme().current();
    final ArgbColor surface = theme.get(ThemeTokens.surface);
    // The elevated platform skin is checked before the glossy surface, so it wins when both apply.
    if (PlatformSkinA.isElevated(context)) {
      PlatformSkinA.paintDualShadow(context, bounds, 0, surface, surface, 3);
      return true;
    }
    if (GlossySurfacePainter.isRenderable(context)) {
      final ApplicationFramework.UserInterface.Toolkit.Core.Theme.AuroraAppearance aurora =
          theme.get(ThemeTokens.auroraAppearance);
      final boolean flat = aurora.isFlat();
      // The flat variant uses the lower value both as the surface alpha and as the sheen argument,
      // and 92 rather than 126 for the gradient bar.
      final int inset = flat ? 46 : 112;
      final ArgbColor tinted = ColorMath2.withAlpha(surface, inset);
      final ArgbColor highlight = aurora.highlightColor();
      GlossySurfacePainter.paintSheenFill(context, bounds, 0, tinted, highlight, inset);
      GlossySurfacePainter.paintGradientBar(
          context, bounds, 0, highlight, aurora.glowColor(), flat ? 92 : 126, 0);
      return true;
    }
    return false;
  }
}

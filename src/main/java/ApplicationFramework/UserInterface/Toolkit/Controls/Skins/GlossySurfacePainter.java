/*
 * Paints glossy rounded control surfaces by layering calls on a PaintContext2: an outer shadow or
 * glow, a rounded fill, a clipped gradient highlight, and a one-pixel gradient outline. The
 * raised, sunken and tinted routines read the AuroraAppearance from the context's current theme,
 * pick alpha values by its dark flag, and then call the shared helpers below. The helpers
 * paintSheenFill, paintGradientBar, paintBevelFrame and paintGlow reject null arguments and return
 * without drawing on an empty rect. Panel and groove variants take their colors from theme tokens,
 * using either the context's current theme or a theme passed in. Paint order matters because each
 * later layer draws over the earlier ones.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.LinearGradientAxis;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.AuroraAppearance;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

import java.util.Objects;

/** Internal painter for glossy raised, sunken and tinted control surfaces. */
final class GlossySurfacePainter {
  /**
   * Share of the rect's height, rounded up, that the sheen gradient in paintSheenFill covers from
   * the top.
   */
  private static final int insetPercent = 55;
  /**
   * Share of the rect's height used for the gloss band in paintInnerShadow, which is still raised
   * to at least minBorder.
   */
  private static final int minHeightPercent = 24;
  /**
   * Share of the rect's width that the gloss band in paintInnerShadow spans from the left edge.
   */
  private static final int widthPercent = 58;
  private static final int percentDivisor = 100;
  private static final int minSize = 2;
  /**
   * Used as the outline stroke width, and added to minBorder for the light pass of the bevel
   * frame.
   */
  private static final int unitStep = 1;

  /**
   * Lower bound for glow size and gloss height, and the offset magnitude of both bevel shadows.
   */
  private static final int minBorder = 2;

  private GlossySurfacePainter() {
  }

  /**
   * Resolves the context's current theme to a PlatformStyle and returns that style's isHovered
   * result for the same theme. A null context throws NullPointerException.
   */
  static boolean isRenderable(PaintContext2 context) {
    Theme theme = Objects.requireNonNull(context, "context").getTheme().current();
    return PlatformStyle.fromTheme(theme).isHovered(theme);
  }

  /**
   * The appearance is looked up again on every call, so a theme change takes effect on the next
   * paint.
   */
  static AuroraAppearance getPalette(PaintContext2 context) {
    return Objects.requireNonNull(context, "context").getTheme().current().get(ThemeTokens.auroraAppearance);
  }

  static void paintRaised(PaintContext2 context,
                         Rect bounds,
                         int radius,
                         ArgbColor surface) {
    PaintContext2 canvas = Objects.requireNonNull(context, "context");
    Rect rect = Objects.requireNonNull(bounds, "bounds");
    ArgbColor fill = Objects.requireNonNull(surface, "surface");
    // An empty rect draws nothing at all, not even the shadow.
    if (rect.isEmpty()) {
      return;
    }

    AuroraAppearance aurora = getPalette(canvas);
    boolean dark = aurora.isDark();
    int tone = dark ? 86 : 52;
    // The shadow goes down before the fill, so the fill covers its interior and only the outer
    // spread stays visible. Its alpha is 86 on dark themes and 52 on light ones.
    canvas.drawDropShadow(rect, radius, ColorMath2.withAlpha(aurora.shadowColor(), tone), 4, 0, 2);
    canvas.fillRoundRect(rect, radius, aurora.raisedFill(fill));

    ArgbColor shade = aurora.highlightColor();
    ArgbColor light = aurora.edgeColor();
    // The gloss is blended after the fill so it lies on top, and its strength comes from the
    // appearance's raisedGlossAlpha.
    paintInnerShadow(canvas, rect, radius, shade, aurora.raisedGlossAlpha());
    // The outline fades from the highlight color at the top to the edge color at the bottom, with
    // both alphas lowered on dark themes.
    paintGradientBar(canvas, rect, radius, shade, light, dark ? 132 : 178, dark ? 54 : 80);
  }

  static void paintSunken(PaintContext2 context,
                         Rect bounds,
                         int radius,
                         ArgbColor accent) {
    PaintContext2 canvas = Objects.requireNonNull(context, "context");
    Rect rect = Objects.requireNonNull(bounds, "bounds");
    ArgbColor highlight = Objects.requireNonNull(accent, "accent");
    if (rect.isEmpty()) {
      return;
    }

    AuroraAppearance aurora = getPalette(canvas);
    // Sunken surfaces use an unoffset glow of size 6 in the accent color instead of the raised
    // offset drop shadow.
    paintGlow(canvas, rect, radius, highlight, aurora.isDark() ? 92 : 68, 6);
    canvas.fillRoundRect(rect, radius, aurora.sunkenFill(highlight));

    ArgbColor shade = aurora.highlightColor();
    paintInnerShadow(canvas, rect, radius, shade, aurora.sunkenGlossAlpha());
    // The outline alphas here are fixed and do not depend on the dark flag.
    paintGradientBar(canvas, rect, radius, shade, aurora.edgeColor(), 188, 92);
  }

  static void paintTinted(PaintContext2 context,
                         Rect bounds,
                         int radius,
                         ArgbColor tint) {
    PaintContext2 canvas = Objects.requireNonNull(context, "context");
    Rect rect = Objects.requireNonNull(bounds, "bounds");
    ArgbColor color = Objects.requireNonNull(tint, "tint");
    if (rect.isEmpty()) {
      return;
    }

    AuroraAppearance aurora = getPalette(canvas);
    boolean dark = aurora.isDark();
    paintGlow(canvas, rect, radius, color, dark ? 72 : 46, 5);

    // The tint is made partly transparent before filling: alpha 154 on dark themes and 190 on
    // light ones.
    ArgbColor tintedFill = ColorMath2.withAlpha(color, dark ? 154 : 190);
    ArgbColor highlight = aurora.highlightColor();
    // paintSheenFill draws both the fill and the top sheen, so no separate paintInnerShadow pass
    // is made here.
    paintSheenFill(canvas, rect, radius, tintedFill, highlight, dark ? 58 : 82);
    paintGradientBar(canvas, rect, radius, highlight, aurora.edgeColor(), 166, 76);
  }

  static void paintPanel(PaintContext2 context,
                        Rect bounds,
                        int radius) {
    PaintContext2 canvas = Objects.requireNonNull(context, "context");
    // The current theme is read once and passed on, so the panel uses the same theme token values
    // throughout.
    paintPanelWithTheme(canvas, canvas.getTheme().current(), bounds, radius);
  }

  static void paintPanelWithTheme(PaintContext2 context,
                                 Theme theme,
                                 Rect bounds,
                                 int radius) {
    PaintContext2 canvas = Objects.requireNonNull(context, "context");
    Rect rect = Objects.requireNonNull(bounds, "bounds");
    ArgbColor surface = theme.get(ThemeTokens.surface);
    ArgbColor selection = theme.get(ThemeTokens.selection);
    AuroraAppearance aurora = theme.get(ThemeTokens.auroraAppearance);
    // The fill mixes surface with selection using a factor of 0.34 on dark themes and 0.20
    // otherwise. The appearance's shadow and highlight colors feed the two bevel passes.
    paintBevelFrame(canvas, rect, radius, ColorMath2.mix(surface, selection, aurora.isDark() ? 0.34f : 0.20f), aurora.shadowColor(), aurora.highlightColor());
  }

  static void paintGroove(PaintContext2 context,
                         Rect bounds,
                         int radius) {
    PaintContext2 canvas = Objects.requireNonNull(context, "context");
    paintGrooveWithTheme(canvas, canvas.getTheme().current(), bounds, radius);
  }

  static void paintGrooveWithTheme(PaintContext2 context,
                                  Theme theme,
                                  Rect bounds,
                                  int radius) {
    PaintContext2 canvas = Objects.requireNonNull(context, "context");
    Rect rect = Objects.requireNonNull(bounds, "bounds");
    ArgbColor disabled = theme.get(ThemeTokens.disabledSurface);
    AuroraAppearance aurora = theme.get(ThemeTokens.auroraAppearance);
    ArgbColor border = aurora.shadowColor();
    // The groove fill is the disabled surface mixed with the shadow color by a factor of 0.12.
    canvas.fillRoundRect(rect, radius, ColorMath2.mix(disabled, border, 0.12f));
    // A faint outline is drawn with low alphas (52 at the top, 24 at the bottom).
    paintGradientBar(canvas, rect, radius, aurora.highlightColor(), border, 52, 24);
  }

  static void paintSheenFill(PaintContext2 context,
                            Rect bounds,
                            int radius,
                            ArgbColor fill,
                            ArgbColor sheen,
                            int alpha) {
    PaintContext2 canvas = Objects.requireNonNull(context, "context");
    Rect rect = Objects.requireNonNull(bounds, "bounds");
    ArgbColor base = Objects.requireNonNull(fill, "fill");
    ArgbColor glint = Objects.requireNonNull(sheen, "sheen");
    if (rect.isEmpty()) {
      return;
    }

    canvas.fillRoundRect(rect, radius, base);
    // The sheen covers the top insetPercent of the height, rounded up. For example, a height of 10
    // gives ceilPercent(10, 55) = 6 rows.
    Rect inner = shrinkHeight(rect, ceilPercent(rect.height(), insetPercent));
    ArgbColor top = ColorMath2.withAlpha(glint, alpha);
    // The bottom stop is the sheen color at alpha 0, so the gradient fades out toward the lower
    // end of the band.
    ArgbColor bottom = ColorMath2.withAlpha(glint, 0);
    ColorPair pair = new ColorPair(top, bottom, LinearGradientAxis.VERTICAL);

    // The rounded clip keeps the square gradient inside the corners. Each push must be matched by
    // the popClip below, or later drawing stays clipped.
    canvas.pushRoundClip(rect, radius);
    canvas.fillGradient(inner, pair);
    canvas.popClip();
  }

  static void paintGradientBar(PaintContext2 context,
                              Rect bounds,
                              int radius,
                              ArgbColor topBase,
                              ArgbColor bottomBase,
                              int topAlpha,
                              int bottomAlpha) {
    PaintContext2 canvas = Objects.requireNonNull(context, "context");
    Rect rect = Objects.requireNonNull(bounds, "bounds");
    ArgbColor topColor = Objects.requireNonNull(topBase, "topBase");
    ArgbColor bottomColor = Objects.requireNonNull(bottomBase, "bottomBase");
    if (rect.isEmpty()) {
      return;
    }

    ArgbColor top = ColorMath2.withAlpha(topColor, topAlpha);
    ArgbColor bottom = ColorMath2.withAlpha(bottomColor, bottomAlpha);
    // One stroke carries the vertical gradient, so the outline color changes from the top edge to
    // the bottom edge.
    canvas.strokeRoundRect(rect, radius, new ColorPair(top, bottom, LinearGradientAxis.VERTICAL), unitStep);
  }

  static void paintBevelFrame(PaintContext2 context,
                             Rect bounds,
                             int radius,
                             ArgbColor fill,
                             ArgbColor shadeBase,
                             ArgbColor lightBase) {
    PaintContext2 canvas = Objects.requireNonNull(context, "context");
    Rect rect = Objects.requireNonNull(bounds, "bounds");
    ArgbColor base = Objects.requireNonNull(fill, "fill");
    ArgbColor shadeSource = Objects.requireNonNull(shadeBase, "shadeBase");
    ArgbColor lightSource = Objects.requireNonNull(lightBase, "lightBase");
    if (rect.isEmpty()) {
      return;
    }

    // Both inner shadows are drawn after the fill so they are not covered by it.
    canvas.fillRoundRect(rect, radius, base);
    // The shade pass uses offsets of +minBorder and the light pass uses -minBorder, so the two
    // land on opposite sides of the frame. The light pass passes unitStep + minBorder (3) where
    // the shade pass passes 4.
    canvas.drawInnerShadow(rect, radius, ColorMath2.withAlpha(shadeSource, 92), 4, minBorder, minBorder);
    canvas.drawInnerShadow(rect, radius, ColorMath2.withAlpha(lightSource, 72), unitStep + minBorder, -minBorder, -minBorder);
  }

  static void paintGlow(PaintContext2 context,
                       Rect bounds,
                       int radius,
                       ArgbColor color,
                       int alpha,
                       int size) {
    PaintContext2 canvas = Objects.requireNonNull(context, "context");
    Rect rect = Objects.requireNonNull(bounds, "bounds");
    ArgbColor glow = Objects.requireNonNull(color, "color");
    if (rect.isEmpty()) {
      return;
    }

    // The size is clamped to at least minBorder, so a requested size of 0 or 1 draws with 2. The
    // offsets of zero center the glow on the rect.
    canvas.drawDropShadow(rect, radius, ColorMath2.withAlpha(glow, alpha), Math.max(minBorder, size), 0, 0);
  }

  private static void paintInnerShadow(PaintContext2 canvas,
                                       Rect rect,
                                       int radius,
                                       ArgbColor color,
                                       int offset) {
    // For a 100 by 20 rect the band is 58 wide and max(2, 480 / 100 = 4) = 4 tall. The height is
    // then capped at the rect's own height so a short rect cannot be exceeded.
    int width = rect.width() * widthPercent / percentDivisor;
    int height = Math.max(minBorder, rect.height() * minHeightPercent / percentDivisor);
    Rect inner = new Rect(rect.x(), rect.y(), width, Math.min(height, rect.height()));
    // The offset argument is used as the alpha of the lit left stop, and the right stop fades to
    // alpha 0 along the horizontal axis.
    ArgbColor lit = ColorMath2.withAlpha(color, offset);
    ArgbColor faint = ColorMath2.withAlpha(color, 0);
    ColorPair pair = new ColorPair(lit, faint, LinearGradientAxis.HORIZONTAL);
    canvas.pushRoundClip(rect, radius);
    canvas.blendGradient(inner, pair);
    canvas.popClip();
  }

  /** Returns {@code value * percent / 100}, rounded up, failing on overflow. */
  private static int ceilPercent(int value, int percent) {
    // The arithmetic runs in long with exact operations, and toIntExact throws ArithmeticException
    // if the result does not fit in an int. For example, value 7 and percent 55 give (385 + 99) /
    // 100 = 4.
    return Math.toIntExact(Math.addExact(
        Math.multiplyExact(value, (long) percent),
        (long) percentDivisor - 1) / percentDivisor);
  }

  private static Rect shrinkHeight(Rect rect, int height) {
    // Position and width are kept, and the height can only shrink, never grow past the original
    // rect.
    return new Rect(rect.x(), rect.y(), rect.width(), Math.min(rect.height(), height));
  }

  /*
   * The routines above under the names SkinPainter3's platform paths call.
   */

  static void paintSurface(PaintContext2 context, Rect bounds, int radius, ArgbColor surface) {
    paintRaised(context, bounds, radius, surface);
  }

  /**
   * The faded name maps to the tinted routine, and the color name below maps to the sunken
   * routine, so these names do not match the routines they call.
   */
  static void paintFadedSurface(PaintContext2 context, Rect bounds, int radius, ArgbColor tint) {
    paintTinted(context, bounds, radius, tint);
  }

  static void paintColorSurface(PaintContext2 context, Rect bounds, int radius, ArgbColor accent) {
    paintSunken(context, bounds, radius, accent);
  }

  static void paintPressedSurface(PaintContext2 context, Theme theme, Rect bounds, int radius) {
    // The pressed and inset names take an explicit theme and map to the panel and groove routines,
    // not to the current-theme versions.
    paintPanelWithTheme(context, theme, bounds, radius);
  }

  static void paintInsetSurface(PaintContext2 context, Theme theme, Rect bounds, int radius) {
    paintGrooveWithTheme(context, theme, bounds, radius);
  }
}

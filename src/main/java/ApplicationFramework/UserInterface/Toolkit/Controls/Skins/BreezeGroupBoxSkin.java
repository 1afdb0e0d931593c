/*
 * Paints a group box as a rounded, filled panel with an edge, then draws the title when the box is
 * titled. Colours come from the theme palette, with enabled or disabled variants, and the accent
 * is blended into both the fill and the border. The title is centred in a strip near the top.
 * Drawing it is bracketed by pushClip and popClip, so text wider than the strip is cut at the
 * strip's edges. Sizing is left to the peer.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.GroupBoxPeer;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemePalette;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

final class BreezeGroupBoxSkin implements ControlPainter<GroupBoxPeer> {

  /**
   * INSET and SPACING are passed through ThemeMetrics.get, so they are theme units scaled by the
   * theme, not raw pixels.
   */
  private static final int INSET = 2;

  private static final int SPACING = 4;

  @Override
  public Size measure(GroupBoxPeer source, LayoutContext context, Constraints constraints) {
    return source.measure(context, constraints);
  }

  @Override
  public void paint(GroupBoxPeer base, PaintContext2 context) {


    Rect bounds = base.getGeometry();
    if (bounds.isEmpty()) {
      return;
    }

    Theme theme = context.getTheme().toBuilder();
    ThemePalette palette = SkinPainter.getPalette(theme);
    boolean enabled = base.isEnabled();
    ArgbColor accent = enabled ? palette.primaryFill() : palette.accentIdle();
    ArgbColor edge = enabled ? palette.edgeEnabled() : palette.edgeDisabled();
    // The background mixes the accent with the state fill at a fixed 0.3, while the border below
    // uses the palette's own blend ratio.
    ArgbColor backgroundColor = SkinPainter.mixColors(accent,
        enabled ? palette.fillEnabled() : palette.fillDisabled(), 0.3);
    ArgbColor border = SkinPainter.mixColors(accent, edge, palette.blendRatio());
    int boxRadius = SkinPainter.getDefaultInset(theme);
    // The edge thickness is one theme unit, scaled the same way as the insets.
    int height = ThemeMetrics.get(theme, 1);
    context.fillRounded(bounds, boxRadius, backgroundColor);
    SkinRenderer2.paintSquareEdge(context, bounds, boxRadius, border, height);

    boolean titled = base.isTitled();
    if (!titled) {
      return;
    }

    int innerInset = ThemeMetrics.get(theme, INSET);
    int titleGap = ThemeMetrics.get(theme, SPACING);
    Rect titleArea = SkinPainter.insetBounds(bounds, innerInset);

    Font2 titleFont = theme.get(ThemeTokens.titleFont);
    TextMeasurer2 measure = context.getTextMeasurer();
    int textHeight = measure.measureLineHeight(titleFont);
    int textDescent = measure.measureBaseline(titleFont);

    TextSource title = base.getTitle();
    int titleWidth = context.measureText(title, titleFont);
    int areaX = titleArea.getX();
    int areaWidth = titleArea.getWidth();
    // With an area 100 wide and a title 40 wide, the offset is 30. A title wider than the area
    // gives a negative half, which is clamped to 0, so the text starts at the left edge and the
    // clip trims the overflow.
    int textOffset = Math.max(0, (areaWidth - titleWidth) / 2);
    int textStartX = areaX + textOffset;
    int textTopY = titleArea.getY() + titleGap;
    // The clip strip spans the whole inset width and one line height, starting titleGap below the
    // inset top.
    Rect textMask = new Rect(areaX, textTopY, areaWidth, textHeight);

    // Returning here, before pushClip, needs no matching popClip.
    if (textMask.isEmpty() || !context.intersectsClip(textMask)) {
      return;
    }
    // Text is placed by its baseline, so the value from measureBaseline is added to the strip's
    // top.
    int baseline = textTopY + textDescent;
    context.pushClip(textMask);
    try {
      context.drawText(title, textStartX, baseline, titleFont, edge);
    } finally {
      // Popping in finally keeps the clip stack balanced even if drawText throws.
      context.popClip();
    }
  }
}

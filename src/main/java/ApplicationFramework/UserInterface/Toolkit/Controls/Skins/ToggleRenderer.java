/*
 * Renders a group box. Measuring is handed entirely to the peer. Painting reserves a title band
 * when the peer is titled, then fills and outlines the remaining content area. It draws the title
 * text inside a clipped strip, reusing the title height computed once in paint.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.GroupBoxPeer;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.AccentPair;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

final class ToggleRenderer extends Bounds {
  
  @Override
  public Size measure(GroupBoxPeer peer, LayoutContext ctx, Constraints constraints) {
    return peer.measure(ctx, constraints);
  }
  
  @Override
  public void paint(GroupBoxPeer peer, PaintContext2 canvas) {
    Rect bounds = peer.getGeometry();
    if (bounds.isEmpty()) {
      return;
    }
    
    Theme theme = canvas.getTheme().toBuilder();
    boolean enabled = peer.isEnabled();
    
    Font2 titleFont = theme.get(ThemeTokens.titleFont);
    TextMeasurer2 textMeasurer = canvas.getTextMeasurer();
    boolean titled = peer.isTitled();
    // An untitled box reserves no title height and no gap, so the inset is zero. For a titled box,
    // a line height of 16 and a gap of 6 give an inset of 22.
    int titleHeight = titled ? textMeasurer.measureLineHeight(titleFont) : 0;
    int titleGap = titled ? theme.get(ThemeTokens.groupBoxTitleGap) : 0;
    int topInset = Math.toIntExact(GroupBoxPeer.sumOf(titleHeight, titleGap));
    Rect contentBounds = Bounds.inset(bounds, topInset);
    
    paintContent(peer, canvas, theme, contentBounds, titleHeight, enabled);
  }
  
  private static void paintContent(GroupBoxPeer peer, PaintContext2 canvas, Theme theme, Rect bounds, int titleHeight, boolean enabled) {
    int border = ThemeMetrics.scaledPixels(theme, 1);
    Integer radius = theme.get(ThemeTokens.cornerRadius);
    AccentPair fillAndLine = theme.get(ThemeTokens.layeredSurfaceAppearance);
    if (!bounds.isEmpty()) {
      ArgbColor fillColor = fillAndLine.first();
      Rect innerBounds = BoxPainter.inset(bounds, border);
      // The fill is inset by the border width, so its radius shrinks by the same amount. A radius
      // of 6 and a border of 2 give 4, and a border wider than the radius gives 0.
      int innerRadius = Math.max(0, radius - border);
      if (!innerBounds.isEmpty()) {
        canvas.fillRoundedRect(innerBounds, innerRadius, fillColor);
      }
      ArgbColor lineColor = fillAndLine.second();
      // The edge is drawn after the fill, over the full content bounds, so the line sits on top of
      // the fill.
      SkinRenderer2.paintSquareEdge(canvas, bounds, radius, lineColor, border);
    }
    if (!peer.isTitled()) {
      return;
    }
    // The title strip comes from the peer's whole geometry, not from the content bounds.
    Rect titleBounds = Bounds.inset(peer.getGeometry(), titleHeight);
    if (!titleBounds.isEmpty() && canvas.intersectsClip(titleBounds)) {
      Font2 font = theme.get(ThemeTokens.bodyBoldFont);
      TextMeasurer2 textMeasurer = canvas.getTextMeasurer();
      int ascent = textMeasurer.measureLineHeight(font);
      int descent = textMeasurer.measureBaseline(font);
      // Baseline is the strip top plus the spare height above the measured line height, plus the
      // baseline offset, summed in long and clamped to int. A y of 100, a height of 30, a line
      // height of 16 and an offset of 12 give 126.
      int y = Bounds.clampToInt((long) titleBounds.y() + Math.max(0, titleBounds.height() - ascent) + descent);
      ArgbColor textColor = enabled ? theme.get(ThemeTokens.text) : theme.get(ThemeTokens.disabledForeground);
      TextSource title = peer.getTitle();
      int x = titleBounds.x();
      // The pushed clip keeps long titles inside the strip, and the pop right after the draw
      // restores the caller's clip.
      canvas.pushClip(titleBounds);
      canvas.drawText(title, x, y, font, textColor);
      canvas.popClip();
    }
  }
}

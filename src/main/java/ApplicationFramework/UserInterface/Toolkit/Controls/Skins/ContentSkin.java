/*
 * Skin for a TextViewDelegate that paints a track-style background and frame and builds its
 * colours from FieldSkin. Unlike ConditionalSkin, it has no alternate path and passes the view's
 * own line height straight to the gradient. Its colour set joins FieldSkin's border stroke and
 * inner paints with a fill resolved separately from the same inputs.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.TextViewDelegate;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

final class ContentSkin extends TextViewSkin {
  @Override
  void paintBackground(TextViewDelegate textView, PaintContext2 canvas, int x) {
    Theme theme = canvas.getTheme().toBuilder();
    Rect geometry = textView.getGeometry();
    boolean enabled = textView.isEnabled();
    boolean selected = textView.isSelected();
    // The view's measured line height is used here, not a fixed 0 or 1.
    float lineHeight = textView.getLineHeight();
    TrackSkin.paintTrackGradient(canvas, theme, geometry, enabled, selected, lineHeight);
  }

  @Override
  ButtonColors resolveStyle(TextViewDelegate textView, PaintContext2 canvas) {
    Theme theme = canvas.getTheme().toBuilder();
    boolean enabled = textView.isEnabled();
    boolean selected = textView.isSelected();
    // The third state flag is fixed at false for both FieldSkin calls below.
    boolean flag = false;
    float lineHeight = textView.getLineHeight();
    ButtonColors colors = FieldSkin.createBorderPaints(theme, enabled, selected, flag, lineHeight);
    ArgbColor strokePaint = colors.getStrokePaint();
    ArgbColor innerPaint = colors.getInnerPaint();
    // The fill is not taken from the border set; it is resolved with the same inputs and joined
    // with the border's stroke and inner paints into a fresh ButtonColors.
    ArgbColor fillPaint = FieldSkin.resolveFillPaint(theme, enabled, selected, flag, lineHeight);
    return new ButtonColors(strokePaint, innerPaint, fillPaint);
  }

  @Override
  void drawFrame(TextViewDelegate textView, PaintContext2 canvas, int x) {
    Theme theme = canvas.getTheme().toBuilder();
    Rect geometry = textView.getGeometry();
    boolean enabled = textView.isEnabled();
    boolean selected = textView.isSelected();
    TrackSkin.paintTrackEnds(canvas, theme, geometry, enabled, selected);
  }
}

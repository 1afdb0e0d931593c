/*
 * Skin for a ScrollTextView that picks between two painting paths from its own isEnabled() flag,
 * which is separate from the control's enabled state. With the flag set, the background and frame
 * come from TrackSkin's gradient and end painters and the selection colours from the field face
 * appearance. With it clear, no background is painted, colours come from the inherited buildState
 * and the frame is an inner shadow.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ScrollTextView;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

final class ConditionalSkin extends ScrollTextSkin {
  ConditionalSkin(boolean state) {
    super(state);
  }
  @Override
  void paintBackground(ScrollTextView control, PaintContext2 canvas, int x) {
    // Checks the skin's flag, not the control's; the control's enabled state only feeds the
    // gradient and colour choice below.
    if (!this.isEnabled()) return;
    Theme theme = canvas.getTheme().toBuilder();
    Rect geometry = control.getGeometry();
    boolean enabled = control.isEnabled();
    boolean selected = control.isSelected();
    // The line height is 1 only while the control needs layout.
    float lineHeight = !control.needsLayout() ? 0.0F : 1.0F;
    TrackSkin.paintTrackGradient(canvas, theme, geometry, enabled, selected, lineHeight);
  }

  @Override
  TogglePaints resolveState(ScrollTextView control, PaintContext2 canvas) {
    // Without the flag, the base skin's own state colours are used instead of the field face.
    if (!this.isEnabled()) return this.buildState(control, canvas);
    Theme theme = canvas.getTheme().toBuilder();
    boolean enabled = control.isEnabled();
    boolean selected = control.isSelected();
    // The third selection flag is always false, so the face is never asked for that variant.
    boolean flag = false;
    // The selection band and the selected text take the field face's selection colours.
    var colors = theme.get(ThemeTokens.fieldFaceAppearance).select(enabled, selected, flag);
    return new TogglePaints(colors.selection(), colors.selectionInk());
  }

  @Override
  void drawFrame(ScrollTextView control, PaintContext2 canvas, int x) {
    Rect geometry = control.getGeometry();
    // The inner shadow reuses the geometry read above and stands in for the track ends.
    if (!this.isEnabled()) {
      this.drawInnerShadow(control, canvas, geometry, x);
      return;
    }
    Theme theme = canvas.getTheme().toBuilder();
    boolean enabled = control.isEnabled();
    boolean selected = control.isSelected();
    TrackSkin.paintTrackEnds(canvas, theme, geometry, enabled, selected);
  }
}

/*
 * Paints a bordered split-menu-item face. A button background layer is built from the state flags
 * and handed to the inherited background painter. A divider line is added on top only while the
 * control is pressed.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlState;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlStateSet;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

final class BorderedSkin extends SplitMenuItemFace {
  @Override
  void paintWithState(PaintContext2 canvas, Theme theme, ControlStateSet controlState, Rect bounds, boolean enabled, boolean selected, float pressedProgress,
      boolean showFocusRing, boolean defaultButton) {
    
    // An empty rectangle paints nothing, not even the background.
    if (bounds.isEmpty()) {
      return;
    }
    
    boolean pressed = controlState.has(ControlState.PRESSED);
    RenderOptions options = new RenderOptions(enabled, pressedProgress, pressed, selected, false, true, false);
    var layer = SkinPainter.paintButtonBackground(canvas, theme, bounds, options);
    
    paintBackground(canvas, theme, bounds, layer, enabled, selected, defaultButton);
    
    // The divider is drawn after the background so it stays visible on top of it; an unpressed
    // face stops here.
    if (!pressed) {
      return;
    }
    
    Rect contentBounds = SkinPainter.getContentBounds(theme, bounds);
    SkinPainter.paintDividerLine(canvas, theme, contentBounds, SkinPainter.getDefaultInset(theme));
  }
}

/*
 * Paints a plain split-menu-item face in three layers, each drawn after the one before so it lands
 * on top. First comes a checkmark layer built from the selection and press state, then the
 * inherited background that takes that layer. Last comes an outline driven by the focus-ring,
 * enabled and selected flags.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlStateSet;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

final class PlainSkin extends SplitMenuItemFace {
  @Override
  void paintWithState(PaintContext2 canvas, Theme theme, ControlStateSet controlState, Rect bounds, boolean enabled, boolean selected, float pressedProgress,
      boolean showFocusRing, boolean defaultButton) {
    
    var layer = SkinHelper2.paintCheckmark(canvas, theme, bounds, enabled, false, selected, pressedProgress);
    paintBackground(canvas, theme, bounds, layer, enabled, selected, defaultButton);
    
    SkinHelper2.paintOutline(canvas, theme, bounds, showFocusRing, enabled, false, selected);
  }
}

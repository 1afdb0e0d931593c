/*
 * Paints a highlighted split-menu-item face. A rounded border image is built over the inset
 * content rectangle and passed to the inherited background painter for the full bounds. A focus
 * ring may then be drawn over the result.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlStateSet;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

final class HighlightSkin extends SplitMenuItemFace {
  @Override
  void paintWithState(PaintContext2 canvas, Theme theme, ControlStateSet controlState, Rect bounds, boolean enabled, boolean selected, float pressedProgress,
      boolean showFocusRing, boolean defaultButton) {
    // The same corner radius shapes both the border image and the focus ring, so their outlines
    // match.
    Integer cornerRadius = theme.get(ThemeTokens.buttonCornerRadius);
    Rect contentBounds = AppKitToolbarItemSkin.computeContentRect(theme, bounds);
    var layer = SkinPainting2.buildBorderImage(canvas, theme, contentBounds,
        cornerRadius.intValue(), enabled, selected, true, false, pressedProgress);
    
    paintBackground(canvas, theme, bounds, layer, enabled, selected, defaultButton);
    
    // A disabled face never gets a ring; otherwise the helper decides from the canvas and the
    // focus-ring and selected flags.
    if (enabled && SkinPaintHelper.canPaint(canvas, showFocusRing, selected)) {
      FocusRingSkin.drawFocusRing(canvas, theme, contentBounds, cornerRadius.intValue());
    }
  }
}

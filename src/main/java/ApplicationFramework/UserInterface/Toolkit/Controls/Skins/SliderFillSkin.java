/*
 * An interaction skin whose hit-test and event callbacks both draw a divider line. Every path
 * returns true, including when the context is not ready or the bounds are empty.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

final class SliderFillSkin extends InteractionSkin {

  @Override
  boolean hitTest(PaintContext2 context, Theme theme, Rect bounds, int requestedInset, int axis) {
    
    if (!SkinPaintHelper.isReady(context)) {
      return true;
    }
        
    if (bounds.isEmpty()) {
      return true;
    }
    
    Rect stateBounds = SkinPainter.getContentBounds(theme, bounds);
    // The inset is clamped to the range from 0 to the default inset. For example, a request of -3
    // gives 0, and a request of 50 with a default of 4 gives 4.
    int maxInset = Math.min(SkinPainter.getDefaultInset(theme), Math.max(0, requestedInset));
    
    SkinPainter.paintDividerLine(context, theme, stateBounds, maxInset);
    
    return true;
  }

  @Override
  boolean handleEvent(PaintContext2 context, Theme theme, Rect bounds,
      int touch, int eventType, int slot) {

  
    if (!SkinPaintHelper.isReady(context)) {
      return true;
    }

    if (bounds.isEmpty()) {
      return true;
    }

    // touch is used directly as the line inset, on the raw bounds, without the content-bounds step
    // or clamping.
    SkinPainter.paintDividerLine(context, theme, bounds, touch);

    return true;
  }
}

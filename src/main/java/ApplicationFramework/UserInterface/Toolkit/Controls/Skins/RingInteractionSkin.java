package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

/**
 * Interaction component that draws a focus ring around non-empty bounds when the paint context
 * is ready.
 */
final class RingInteractionSkin
        extends InteractionSkin
{
    @Override
    boolean isBlocking() {
        return true;
    }

    /**
     * Always reports true, whether or not a ring was drawn. The ring needs a ready context and
     * non-empty bounds.
     */
    @Override
    boolean hitTest(final PaintContext2 paintContext, final Theme theme, final Rect bounds, final int prefX, final int prefY) {
        if (SkinPaintHelper.isReady(paintContext) && !bounds.isEmpty()) {
            FocusRingPainter.drawRing(paintContext, theme, bounds, prefX, prefY);
        }
        return true;
    }
}

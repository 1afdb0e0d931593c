package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.StepperView;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

/**
 * Paints a {@link StepperView}: a border around its outer bounds followed by its text.
 *
 * <p>Nothing is painted when the view is not enabled for painting or its outer bounds have
 * zero height.</p>
 */
final class StepperPainter
    implements ControlPainter<StepperView>
{
    @Override
    public Size layout(final StepperView peer, final LayoutContext layoutContext, final Constraints constraints) {
        return peer.measure(layoutContext, constraints);
    }

    @Override
    public void render(final StepperView peer, final PaintContext2 paintContext) {
        // A view that is not enabled paints nothing, not even its border. The theme is not built
        // in that case.
        if (!peer.isActive()) {
            return;
        }
        final Theme theme = paintContext.getTheme().toBuilder();
        final Rect outerBounds = peer.getOuterBounds();
        // Only a height of exactly zero is tested. Such views skip both the border and the text.
        if (outerBounds.height() == 0) {
            return;
        }
        // The border is painted first, so the text is drawn over it.
        ItemPainter.paintBorder(paintContext, theme, outerBounds);
        FindBarSkin.paintText(peer, paintContext, theme);
    }
}

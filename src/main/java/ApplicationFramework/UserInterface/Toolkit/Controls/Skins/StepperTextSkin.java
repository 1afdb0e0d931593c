/*
 * Paints a stepper view's text by delegating to FindBarSkin.paintText, while measuring is left
 * entirely to the view's own measure. Painting stops early when the view is inactive or its outer
 * bounds have zero height.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.StepperView;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

final class StepperTextSkin implements ControlPainter<StepperView> {
    @Override
    public Size measure(StepperView view, LayoutContext context, Constraints constraints) {
        // No theme metrics or padding are added here, so any size change belongs in the view.
        return view.measure(context, constraints);
    }

    @Override
    public void paint(StepperView view, PaintContext2 context) {
        // Nothing is painted while isActive is false.
        if (!view.isActive()) {
            return;
        }

        Theme theme = context.getTheme().toBuilder();
        Rect rect = view.getOuterBounds();
        // Exactly zero height leaves nothing to draw, so FindBarSkin is not called.
        if (rect.getHeight() == 0) {
            return;
        }

        FindBarSkin.paintText(view, context, theme);
    }
}

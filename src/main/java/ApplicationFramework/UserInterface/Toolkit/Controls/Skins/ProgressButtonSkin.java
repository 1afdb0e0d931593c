package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.ProgressButtonView;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;

/**
 * Skin for {@link ProgressButtonView}.
 */
public class ProgressButtonSkin implements ControlPainter<ProgressButtonView> {
    /**
     * Passed to SkinPaintHelper.paintOutline as its segment count, with segmentGap as its gap.
     */
    public static final int segmentCount = 6;

    public static final int segmentGap = 2;

    /**
     * Measures the button using its own measurement.
     *
     * @param self this button
     * @param context the layout context
     * @param constraints the geometry constraints
     * @return the measured size
     */
    @Override
    public Size measure(ProgressButtonView self, LayoutContext context, Constraints constraints) {
        // Layout is left to the button itself; this skin adds nothing to its size.
        return self.measure(context, constraints);
    }

    /**
     * Paints an outline around the button's bounds when it is selected.
     *
     * @param self this button
     * @param canvas canvas to draw on
     */
    @Override
    public void paint(ProgressButtonView self, PaintContext2 canvas) {
        // An unselected button paints nothing through this skin.
        if (!self.isSelected()) {
            return;
        }
        SkinPaintHelper.paintOutline(
            canvas,
            self.getGeometry(),
            segmentCount,
            segmentGap,
            false);
    }
}

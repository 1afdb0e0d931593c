package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.LinearGradientAxis;

/**
 * Material that paints no stripes or edges — only the face gradient.
 *
 * <p>Extends {@link SkinBase} and overrides {@link #drawEdge}, {@link #drawStripe} and
 * {@link #createMaterial}.</p>
 */
class ShadedFace extends SkinBase
{
    /**
     * {@inheritDoc}
     */
    @Override
    ColorPair createMaterial(
        ArgbColor wall, boolean lightBg)
    {
        // The top stop is the wall color blended 4 parts in 100 toward white, and the bottom 5
        // parts in 100 toward black. lightBg does not change the result.
        ArgbColor top =
            SkinnableColors.blendColors(
                wall, SkinPalette.WHITE, 4, 100);

        ArgbColor bottom =
            SkinnableColors.blendColors(
                wall, SkinPalette.BLACK, 5, 100);

        // The gradient runs vertically from the lighter top stop to the darker bottom stop.
        return new ColorPair(
            top, bottom,
            LinearGradientAxis.VERTICAL);
    }

    /**
     * No-op.
     *
     * @param ec            paint graphics
     * @param bounds        the swatch bounds
     * @param index         ignored
     * @param stripeColor   ignored
     * @param isDisabled    ignored
     */
    @Override
    void drawStripe(
        PaintContext2 ec,
        Rect bounds, int index,
        ArgbColor stripeColor,
        boolean isDisabled)
    {
    }

    /**
     * No-op.
     *
     * @param ec      paint graphics
     * @param bounds  the swatch bounds
     * @param index   ignored
     * @param focus   ignored
     */
    @Override
    void drawEdge(
        PaintContext2 ec,
        Rect bounds, int index,
        boolean focus)
    {
    }
}

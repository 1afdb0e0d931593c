package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.LinearGradientAxis;

/**
 * Material with its own tint, gradient, no track and a proportional minimum thumb.
 *
 * <p>Extends {@link SkinBase} and overrides {@link #tintColor}, {@link #createMaterial},
 * {@link #hasTrack} and {@link #minThumb}.</p>
 */
final class FlatFace extends SkinBase
{
    /**
     * Blends the surface toward white: 35/1000 when the flag is set, 600/1000 otherwise.
     *
     * @param surface  the surface color
     * @param enabled  selects the lighter blend amount
     * @return the tinted color
     */
    @Override
    ArgbColor tintColor(ArgbColor surface, boolean enabled)
    {
        // Amounts are per thousand: a true flag blends 3.5% toward white, a false flag 60%.
        int amount = enabled ?
            35 : 600;

        return SkinnableColors.blendColors(
            surface, ArgbColor.ofRgb(255, 255, 255),
            amount, 1000);
    }

    /**
     * Blends toward white at the top and toward black at the bottom.
     *
     * @param base       the base color
     * @param enterprise selects the alternate blend amounts
     * @return the color pair gradient
     */
    @Override
    ColorPair createMaterial(
        ArgbColor base, boolean enterprise)
    {
        ArgbColor cO =
            ArgbColor.ofRgb(255, 255, 255);

        ArgbColor cT =
            ArgbColor.ofRgb(0, 0, 0);

        // Amounts are per thousand. With the flag set, the top is 50 and the bottom 40; without
        // it, the top is 35 and the bottom 50.
        int topAmount = enterprise ?
            50 : 35;

        int botAmount = enterprise ?
            40 : 50;

        ArgbColor top =
            SkinnableColors.blendColors(
                base, cO, topAmount, 1000);

        ArgbColor bot =
            SkinnableColors.blendColors(
                base, cT, botAmount, 1000);

        return new ColorPair(
            top, bot,
            LinearGradientAxis.VERTICAL);
    }

    /**
     * No track.
     *
     * @return {@code false}
     */
    @Override
    boolean hasTrack()
    {
        return false;
    }

    /**
     * Minimum thumb width: one ninth of the width, at least 3.
     *
     * @param extendedW the width in pixels
     * @return the minimum thumb width in pixels
     */
    @Override
    int minThumb(int extendedW)
    {
        // One ninth of the width, rounded to nearest, and never below 3. For example, width 100
        // gives round(11.1) = 11, and width 20 gives round(2.2) = 2, raised to 3.
        return Math.max(3, Math.round(extendedW / 9.0f));
    }
}

package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/// ARGB color blending for skin painters.
final class ColorBlending {
    private ColorBlending() {
    }

    /// Blends `overlay` over `base` when `hasBase` is set, otherwise returns
    /// `base` unchanged.
    /// @param base underlying color
    /// @param overlay color composited over the base
    /// @param hasBase whether to blend at all
    /// @return the blended color
    static ArgbColor blendColorsIf(ArgbColor base, ArgbColor overlay, boolean hasBase) {
        // Without the flag the base comes back as is, with no blending.
        if (!hasBase)
            return base;

        return blendColors(base, overlay);
    }

    /// Blends `overlay` over `base` only where `frame` leaves room, as the
    /// tree rows blend their frame colour over the inset frame bounds.
    /// @param base underlying color
    /// @param overlay color composited over the base
    /// @param frame the bounds the blend applies to; empty bounds keep `base`
    /// @return the blended color
    static ArgbColor blend(ArgbColor base, ArgbColor overlay, Rect frame) {
        return blendColorsIf(base, overlay, !frame.isEmpty());
    }

    /// Composites `overlay` over `under`, returning `under` unchanged when
    /// the overlay is fully transparent.
    /// @param under underlying color
    /// @param overlay color composited over the base
    /// @return the blended color
    static ArgbColor blendColors(ArgbColor under, ArgbColor overlay) {
        // A fully transparent overlay returns `under` without compositing; note that compositeOver
        // takes the overlay first.
        if (overlay.alphaByte() == 0)
            return under;
        return SkinPainter.compositeOver(overlay, under);
    }
}

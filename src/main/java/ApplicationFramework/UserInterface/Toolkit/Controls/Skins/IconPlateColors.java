package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;

/**
 * Colours of a round icon plate: the plate gradient, the sheen overlay on its upper half, the
 * ring and the glyph colour.
 */
public record IconPlateColors(ColorPair background, ColorPair overlay, ArgbColor ring, ArgbColor glyphColor) {

    /** Whether the plate is one colour, so painters can fill it without a gradient. */
    public boolean isFlat() {
        return background.top().equals(background.bottom());
    }
}

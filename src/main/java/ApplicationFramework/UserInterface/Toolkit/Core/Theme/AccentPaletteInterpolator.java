/*
 * Blends two AccentPalette values for theme transitions by interpolating each of their nine colors
 * on its own with the shared ColorInterpolator, so control, accent and field colors never mix with
 * one another. Callers reach it through the ValueInterpolator interface via the stateless
 * singleton INSTANCE.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

public final class AccentPaletteInterpolator implements ValueInterpolator<AccentPalette> {

    public static final AccentPaletteInterpolator INSTANCE = new AccentPaletteInterpolator();

    private AccentPaletteInterpolator() {
    }

    @Override
    public boolean canInterpolate(AccentPalette from, AccentPalette to) {
        // Any two palettes can be blended, since every component is a plain color.
        return true;
    }

    @Override
    public AccentPalette interpolate(AccentPalette from, AccentPalette to, float fraction) {
        // The test is negated so a NaN fraction also returns from: -0.2 or NaN yield from itself,
        // and 1.3 yields to.
        if (!(fraction > 0.0f)) {
            return from;
        }
        if (fraction >= 1.0f) {
            return to;
        }
        return new AccentPalette(
                ColorInterpolator.INSTANCE.interpolate(from.controlTop(), to.controlTop(), fraction),
                ColorInterpolator.INSTANCE.interpolate(from.controlSide(), to.controlSide(), fraction),
                ColorInterpolator.INSTANCE.interpolate(from.controlBottom(), to.controlBottom(), fraction),
                ColorInterpolator.INSTANCE.interpolate(from.accentTop(), to.accentTop(), fraction),
                ColorInterpolator.INSTANCE.interpolate(from.accentSide(), to.accentSide(), fraction),
                ColorInterpolator.INSTANCE.interpolate(from.accentBottom(), to.accentBottom(), fraction),
                ColorInterpolator.INSTANCE.interpolate(from.fieldTop(), to.fieldTop(), fraction),
                ColorInterpolator.INSTANCE.interpolate(from.fieldSide(), to.fieldSide(), fraction),
                ColorInterpolator.INSTANCE.interpolate(from.fieldBottom(), to.fieldBottom(), fraction)
        );
    }
}

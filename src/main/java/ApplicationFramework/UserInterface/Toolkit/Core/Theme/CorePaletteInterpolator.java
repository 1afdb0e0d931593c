/*
 * Blends two ControlStrokeAppearance values by passing each of their four stroke colors through
 * ColorInterpolator with one shared fraction, exposed as the ValueInterpolator singleton INSTANCE.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

public final class CorePaletteInterpolator implements ValueInterpolator<ControlStrokeAppearance> {

    public static final CorePaletteInterpolator INSTANCE = new CorePaletteInterpolator();

    private CorePaletteInterpolator() {
    }

    @Override
    public boolean canInterpolate(ControlStrokeAppearance from, ControlStrokeAppearance to) {
        // No pair is rejected because all four parts are colors.
        return true;
    }

    @Override
    public ControlStrokeAppearance interpolate(ControlStrokeAppearance from, ControlStrokeAppearance to, float fraction) {
        // A fraction at or below zero, or NaN, returns from, and one or more returns to, with no
        // new object built.
        if (!(fraction > 0.0f)) {
            return from;
        }
        if (fraction >= 1.0f) {
            return to;
        }
        return new ControlStrokeAppearance(
                ColorInterpolator.INSTANCE.interpolate(from.subtle(), to.subtle(), fraction),
                ColorInterpolator.INSTANCE.interpolate(from.strong(), to.strong(), fraction),
                ColorInterpolator.INSTANCE.interpolate(from.strongDisabled(), to.strongDisabled(), fraction),
                ColorInterpolator.INSTANCE.interpolate(from.divider(), to.divider(), fraction)
        );
    }
}

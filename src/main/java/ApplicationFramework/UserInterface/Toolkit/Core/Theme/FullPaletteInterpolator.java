/*
 * Blends two BorderTheme values by interpolating each of their fourteen state colors separately
 * with ColorInterpolator at one shared fraction. It is stateless, reached through INSTANCE, and
 * accepts every pair of themes.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

public final class FullPaletteInterpolator implements ValueInterpolator<BorderTheme> {

    public static final FullPaletteInterpolator INSTANCE = new FullPaletteInterpolator();

    private FullPaletteInterpolator() {
    }

    @Override
    public boolean canInterpolate(BorderTheme from, BorderTheme to) {
        return true;
    }

    @Override
    public BorderTheme interpolate(BorderTheme from, BorderTheme to, float fraction) {
        // A fraction that is not above zero, NaN included, returns from, and one or more returns
        // to, so an unstarted or finished transition hands back the original objects.
        if (!(fraction > 0.0f)) {
            return from;
        }
        if (fraction >= 1.0f) {
            return to;
        }
        // Arguments go in by position, so this list must keep the BorderTheme parameter order;
        // swapping two lines would put, say, a hover color into the pressed slot with no compile
        // error.
        return new BorderTheme(
                ColorInterpolator.INSTANCE.interpolate(from.rest(), to.rest(), fraction),
                ColorInterpolator.INSTANCE.interpolate(from.hover(), to.hover(), fraction),
                ColorInterpolator.INSTANCE.interpolate(from.pressed(), to.pressed(), fraction),
                ColorInterpolator.INSTANCE.interpolate(from.disabled(), to.disabled(), fraction),
                ColorInterpolator.INSTANCE.interpolate(from.focusedInput(), to.focusedInput(), fraction),
                ColorInterpolator.INSTANCE.interpolate(from.subtleHover(), to.subtleHover(), fraction),
                ColorInterpolator.INSTANCE.interpolate(from.subtlePressed(), to.subtlePressed(), fraction),
                ColorInterpolator.INSTANCE.interpolate(from.alternateRest(), to.alternateRest(), fraction),
                ColorInterpolator.INSTANCE.interpolate(from.alternateHover(), to.alternateHover(), fraction),
                ColorInterpolator.INSTANCE.interpolate(from.alternatePressed(), to.alternatePressed(), fraction),
                ColorInterpolator.INSTANCE.interpolate(from.alternateDisabled(), to.alternateDisabled(), fraction),
                ColorInterpolator.INSTANCE.interpolate(from.strong(), to.strong(), fraction),
                ColorInterpolator.INSTANCE.interpolate(from.strongDisabled(), to.strongDisabled(), fraction),
                ColorInterpolator.INSTANCE.interpolate(from.solid(), to.solid(), fraction)
        );
    }
}

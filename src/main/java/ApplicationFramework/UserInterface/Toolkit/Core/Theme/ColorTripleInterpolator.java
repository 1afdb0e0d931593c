/*
 * Blends two BeadStyle values state by state: the normal, hover and pressed pairs are each mixed
 * by MaterialMixer.mixPair at the same fraction. canInterpolate admits only styles whose three
 * pairs match in kind.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

public final class ColorTripleInterpolator implements ValueInterpolator<BeadStyle> {

    public static final ColorTripleInterpolator INSTANCE = new ColorTripleInterpolator();

    private ColorTripleInterpolator() {}

    @Override
    public boolean canInterpolate(BeadStyle a, BeadStyle b) {
        return MaterialMixer.sameKind(a.normal(), b.normal()) && MaterialMixer.sameKind(a.hover(), b.hover())
                && MaterialMixer.sameKind(a.pressed(), b.pressed());
    }

    @Override
    public BeadStyle interpolate(BeadStyle a, BeadStyle b, float t) {
        // Written as !(t > 0) so that NaN and non-positive t return a unchanged; t of 1 or more
        // returns b with no mixing.
        if (!(t > 0f)) {
            return a;
        }
        if (t >= 1f) {
            return b;
        }
        return new BeadStyle(
            MaterialMixer.mixPair(a.normal(), b.normal(), t),
            MaterialMixer.mixPair(a.hover(), b.hover(), t),
            MaterialMixer.mixPair(a.pressed(), b.pressed(), t));
    }
}

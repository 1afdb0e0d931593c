/*
 * Blends two button faces by interpolating each of the four ControlColors slots: primary,
 * secondary, tertiary and quaternary. Flat and radius are carried over from a unchanged.
 * canInterpolate accepts a pair only when both the shape and every slot key match, which is what
 * makes copying a's shape valid.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

/** ValueInterpolator for ButtonFaceAppearance: rebuilds field-by-field via ControlColors interpolation. */
public final class ToneSetInterpolator implements ValueInterpolator<ButtonFaceAppearance> {

    public static final ToneSetInterpolator INSTANCE = new ToneSetInterpolator();

    private ToneSetInterpolator() {}

    @Override
    public boolean canInterpolate(ButtonFaceAppearance a, ButtonFaceAppearance b) {
        // Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0, so radius
        // equality is stricter than ==.
        boolean shapeEq = a.isFlat() == b.isFlat() && Float.compare(a.radius(), b.radius()) == 0;
        ControlColors aP = a.primary();
        ControlColors bP = b.primary();
        ControlColors aSec = a.secondary();
        ControlColors bSec = b.secondary();
        ControlColors aTert = a.tertiary();
        ControlColors bTert = b.tertiary();
        ControlColors aQuat = a.quaternary();
        ControlColors bQuat = b.quaternary();
        // Each of the four slots must report the same key, compared with ==; a mismatch in any one
        // slot rejects the whole pair.
        boolean keysMatch =
                aP.key() == bP.key()
                && aSec.key() == bSec.key()
                && aTert.key() == bTert.key()
                && aQuat.key() == bQuat.key();
        return shapeEq && keysMatch;
    }

    @Override
    public ButtonFaceAppearance interpolate(ButtonFaceAppearance a, ButtonFaceAppearance b, float t) {
        // A NaN parameter fails the t > 0 test and returns a unchanged.
        if (!(t > 0f)) return a;
        if (t >= 1f) return b;
        ControlColors primary = a.primary().interpolate(b.primary(), t);
        ControlColors secondary = a.secondary().interpolate(b.secondary(), t);
        ControlColors tertiary = a.tertiary().interpolate(b.tertiary(), t);
        ControlColors quaternary = a.quaternary().interpolate(b.quaternary(), t);
        // Shape is never blended; a's values stand for both sides once canInterpolate has passed.
        boolean flat = a.isFlat();
        float radius = a.radius();
        return new ButtonFaceAppearance(primary, secondary, tertiary, quaternary, flat, radius);
    }
}

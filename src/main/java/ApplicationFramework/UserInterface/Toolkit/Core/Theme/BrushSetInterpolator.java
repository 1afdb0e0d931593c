package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;

/**
 * ValueInterpolator of element-level {@link Brush}: rebuilds from the interpolated five
 * {@link ColorPair} slots.
 */
public final class BrushSetInterpolator implements ValueInterpolator<Brush> {

    /** Shared instance. */
    public static final BrushSetInterpolator INSTANCE = new BrushSetInterpolator();

    private BrushSetInterpolator() {}

    /**
     * The interpolatable-pair predicate over the {@code Brush} pair types: the five
     * {@link ColorPair} slots all keep the same concrete type.
     */
    @Override
    public boolean canInterpolate(Brush a, Brush b) {
        // All five slots must match in kind; one mismatch rejects the whole pair.
        return MaterialMixer.sameKind(a.fill(), b.fill())
                && MaterialMixer.sameKind(a.border(), b.border())
                && MaterialMixer.sameKind(a.text(), b.text())
                && MaterialMixer.sameKind(a.icon(), b.icon())
                && MaterialMixer.sameKind(a.focus(), b.focus());
    }

    /**
     * Linear interpolation toward the end state over the five {@link ColorPair}
     * slots. A non-positive parameter returns {@code a} unchanged, and a parameter
     * at one or beyond one returns {@code b} unchanged.
     */
    @Override
    public Brush interpolate(Brush a, Brush b, float intensity) {
        // The negated test also returns a for NaN, not only for non-positive values.
        if (!(intensity > 0f)) return a;
        if (intensity >= 1f) return b;
        // Each slot is mixed independently with the same intensity.
        ColorPair fill = MaterialMixer.mixPair(a.fill(), b.fill(), intensity);
        ColorPair border = MaterialMixer.mixPair(a.border(), b.border(), intensity);
        ColorPair text = MaterialMixer.mixPair(a.text(), b.text(), intensity);
        ColorPair icon = MaterialMixer.mixPair(a.icon(), b.icon(), intensity);
        ColorPair focus = MaterialMixer.mixPair(a.focus(), b.focus(), intensity);
        return new Brush(fill, border, text, icon, focus);
    }
}

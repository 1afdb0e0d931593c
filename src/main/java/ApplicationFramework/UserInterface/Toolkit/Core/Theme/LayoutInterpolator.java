/*
 * Blends two LayoutPalette values for theme transitions. Each palette holds four gradient pairs,
 * three single colors, a nested LayerDiffs of four more pairs and an int spacing. canInterpolate
 * requires equal spacing, and requires every pair, both top-level and nested, to pass
 * MaterialMixer.sameKind against its counterpart. interpolate repeats none of these checks, so
 * callers must ask canInterpolate first. Pairs are mixed with MaterialMixer.mixPair and single
 * colors with ColorInterpolator.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;

/**
 * Unlike the palette interpolators, canInterpolate() here can return false, because a LayoutPalette holds an
 * int spacing and pairs that must match in kind.
 */
public final class LayoutInterpolator implements ValueInterpolator<LayoutPalette> {

    public static final LayoutInterpolator INSTANCE = new LayoutInterpolator();

    private LayoutInterpolator() {
    }

    @Override
    public boolean canInterpolate(LayoutPalette from, LayoutPalette to) {
        // Spacing is an int that is never blended, so palettes that differ in it cannot be mixed
        // at all.
        if (from.spacing() != to.spacing()) {
            return false;
        }
        ColorPair fromPair1 = from.selectedBodyGradient();
        ColorPair toPair1 = to.selectedBodyGradient();
        ColorPair fromPair2 = from.unselectedBodyGradient();
        ColorPair toPair2 = to.unselectedBodyGradient();
        ColorPair fromPair3 = from.rolloverBodyGradient();
        ColorPair toPair3 = to.rolloverBodyGradient();
        ColorPair fromPair4 = from.topSheenGradient();
        ColorPair toPair4 = to.topSheenGradient();
        // Each top-level pair must match its counterpart in kind, and so must the four nested
        // pairs checked by sameLayers; one mismatch makes the whole result false.
        boolean leadingSame = MaterialMixer.sameKind(fromPair1, toPair1)
                && MaterialMixer.sameKind(fromPair2, toPair2)
                && MaterialMixer.sameKind(fromPair3, toPair3);
        boolean fourthSame = MaterialMixer.sameKind(fromPair4, toPair4);
        boolean layersSame = sameLayers(from.layers(), to.layers());
        return leadingSame && fourthSame && layersSame;
    }

    @Override
    public LayoutPalette interpolate(LayoutPalette from, LayoutPalette to, float fraction) {
        // A fraction of zero or less, or NaN, returns from, and one or more returns to before any
        // mixing, so the ends hand back the original palettes.
        if (!(fraction > 0.0f)) {
            return from;
        }
        if (fraction >= 1.0f) {
            return to;
        }
        ColorPair mixPair1 = MaterialMixer.mixPair(from.selectedBodyGradient(), to.selectedBodyGradient(), fraction);
        ColorPair mixPair2 = MaterialMixer.mixPair(from.unselectedBodyGradient(), to.unselectedBodyGradient(), fraction);
        ColorPair mixPair3 = MaterialMixer.mixPair(from.rolloverBodyGradient(), to.rolloverBodyGradient(), fraction);
        ColorPair mixPair4 = MaterialMixer.mixPair(from.topSheenGradient(), to.topSheenGradient(), fraction);
        // Border, open-border and baseline-seam are single colors, so they use ColorInterpolator
        // instead of mixPair.
        ArgbColor fromColor1 = from.border();
        ArgbColor toColor1 = to.border();
        ArgbColor mixColor1 = ColorInterpolator.INSTANCE.interpolate(fromColor1, toColor1, fraction);
        ArgbColor fromColor2 = from.openBorder();
        ArgbColor toColor2 = to.openBorder();
        ArgbColor mixColor2 = ColorInterpolator.INSTANCE.interpolate(fromColor2, toColor2, fraction);
        ArgbColor fromColor3 = from.baselineSeam();
        ArgbColor toColor3 = to.baselineSeam();
        ArgbColor mixColor3 = ColorInterpolator.INSTANCE.interpolate(fromColor3, toColor3, fraction);
        // The nested layers use the same fraction, so they stay in step with the outer pairs.
        LayerDiffs layers = lerpLayers(from.layers(), to.layers(), fraction);
        // Spacing is taken from from for the whole transition. canInterpolate() reports palettes with
        // different spacing as not the same.
        int spacing = from.spacing();
        // Built by position: four pairs, three colors, the layers, then spacing.
        return new LayoutPalette(
                mixPair1,
                mixPair2,
                mixPair3,
                mixPair4,
                mixColor1,
                mixColor2,
                mixColor3,
                layers,
                spacing
        );
    }

    /**
     * Applies to the nested LayerDiffs the same four pair checks that canInterpolate() applies to the
     * palette. It must cover the same pairs that lerpLayers mixes.
     */
    private static boolean sameLayers(LayerDiffs from, LayerDiffs to) {
        // Checks the layer pairs in the same order as the top-level ones: the selected, unselected
        // and rollover body gradients, then the top sheen.
        ColorPair fromPair1 = from.selectedBodyGradient();
        ColorPair toPair1 = to.selectedBodyGradient();
        ColorPair fromPair2 = from.unselectedBodyGradient();
        ColorPair toPair2 = to.unselectedBodyGradient();
        ColorPair fromPair3 = from.rolloverBodyGradient();
        ColorPair toPair3 = to.rolloverBodyGradient();
        ColorPair fromPair4 = from.topSheenGradient();
        ColorPair toPair4 = to.topSheenGradient();
        boolean leadingSame = MaterialMixer.sameKind(fromPair1, toPair1)
                && MaterialMixer.sameKind(fromPair2, toPair2)
                && MaterialMixer.sameKind(fromPair3, toPair3);
        return leadingSame && MaterialMixer.sameKind(fromPair4, toPair4);
    }

    /**
     * Mixes the pairs with no sameKind check; that check is done only in canInterpolate().
     */
    private static LayerDiffs lerpLayers(LayerDiffs from, LayerDiffs to, float fraction) {
        ColorPair pair1 = MaterialMixer.mixPair(from.selectedBodyGradient(), to.selectedBodyGradient(), fraction);
        ColorPair pair2 = MaterialMixer.mixPair(from.unselectedBodyGradient(), to.unselectedBodyGradient(), fraction);
        ColorPair pair3 = MaterialMixer.mixPair(from.rolloverBodyGradient(), to.rolloverBodyGradient(), fraction);
        ColorPair pair4 = MaterialMixer.mixPair(from.topSheenGradient(), to.topSheenGradient(), fraction);
        // The result is a fresh LayerDiffs in constructor order: selected, unselected, rollover,
        // top sheen.
        return new LayerDiffs(pair1, pair2, pair3, pair4);
    }
}

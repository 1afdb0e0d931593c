package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * Button face colours of one state.
 */
public record ControlColors(
        ArgbColor fill,
        ArgbColor topEdge,
        ArgbColor sideEdge,
        ArgbColor bottomEdge,
        ArgbColor shadow,
        ArgbColor ink,
        boolean fillsInsideEdge) {

    /**
     * Whether the fill runs inside the edge; two colour sets blend only when this agrees.
     */
    public boolean key() {
        return fillsInsideEdge;
    }

    /**
     * Blends every colour toward {@code to}; the edge flag is kept from this set.
     */
    public ControlColors interpolate(ControlColors to, float t) {
        ColorInterpolator mix = ColorInterpolator.INSTANCE;
        return new ControlColors(
                mix.interpolate(fill, to.fill, t),
                mix.interpolate(topEdge, to.topEdge, t),
                mix.interpolate(sideEdge, to.sideEdge, t),
                mix.interpolate(bottomEdge, to.bottomEdge, t),
                mix.interpolate(shadow, to.shadow, t),
                mix.interpolate(ink, to.ink, t),
                fillsInsideEdge);
    }

    public ControlColors blend(ControlColors to, float t) {
        return interpolate(to, t);
    }

    /*
     * The same colours under the names other callers use, the edges and shadow also by position.
     */

    public ArgbColor fillColor() {
        return fill;
    }

    public ArgbColor shadowColor() {
        return shadow;
    }

    public ArgbColor foreground() {
        return ink;
    }

    public ArgbColor foregroundColor() {
        return ink;
    }

    public ArgbColor getForeground() {
        return ink;
    }

    public ArgbColor textColor() {
        return ink;
    }

    public ArgbColor second() {
        return topEdge;
    }

    public ArgbColor third() {
        return sideEdge;
    }

    public ArgbColor fourth() {
        return bottomEdge;
    }

    public ArgbColor fifth() {
        return shadow;
    }

    public ArgbColor sixth() {
        return ink;
    }

    public boolean active() {
        return fillsInsideEdge;
    }

    public ArgbColor lead() {
        return fill;
    }

    public ArgbColor innerEdge() {
        return shadow;
    }

    public boolean flat() {
        return fillsInsideEdge;
    }

    public ArgbColor arrowColor() {
        return ink;
    }

    /** Whether the fill goes inside the edge rather than under it. */
    public boolean insetFill() {
        return fillsInsideEdge;
    }

    /** A border is flat when its top, side and bottom edges share one colour. */
    public boolean isFlatBorder() {
        return topEdge.equals(sideEdge) && sideEdge.equals(bottomEdge);
    }

    public ArgbColor borderColor() {
        return sideEdge;
    }

    public ArgbColor borderLightColor() {
        return topEdge;
    }

    public ArgbColor borderDarkColor() {
        return bottomEdge;
    }

    /** The content colour that goes with this face. */
    public ArgbColor resolve() {
        return ink;
    }
}

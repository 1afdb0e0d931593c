package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * Scroll rail colours of one state.
 */
public record ColorSet(
        ArgbColor thumb,
        ArgbColor thumbEdge,
        ArgbColor track,
        ArgbColor arrow,
        ArgbColor litArrow,
        ArgbColor outline,
        ArgbColor grownOutline,
        ArgbColor separator) {

    public ArgbColor arrowHot() {
        return litArrow;
    }

    /*
     * The separator line along the rail, and the thumb and its edge.
     */

    public ArgbColor getRing() {
        return separator;
    }

    public ArgbColor getTop() {
        return thumb;
    }

    public ArgbColor getBottom() {
        return thumbEdge;
    }
}

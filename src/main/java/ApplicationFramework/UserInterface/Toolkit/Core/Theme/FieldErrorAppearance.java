package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * Colours of a field that shows a validation error.
 */
public record FieldErrorAppearance(
        ArgbColor ground,
        ArgbColor edge,
        ArgbColor disabledGround,
        ArgbColor disabledEdge,
        ArgbColor focusOutline,
        ArgbColor selection,
        ArgbColor ink) {

    /*
     * The colours under the names SkinPaints uses.
     */

    public ArgbColor getFillColor() {
        return ground;
    }

    public ArgbColor getStrokeColor() {
        return edge;
    }

    public ArgbColor getDisabledFillColor() {
        return disabledGround;
    }

    public ArgbColor getDisabledStrokeColor() {
        return disabledEdge;
    }

    public ArgbColor getFocusRingColor() {
        return focusOutline;
    }

    public ArgbColor getForegroundColor() {
        return ink;
    }

    /*
     * The edge colour as the error tint SkinPaints puts on a failing field's edge.
     */

    public ArgbColor getTintColor() {
        return edge;
    }
}

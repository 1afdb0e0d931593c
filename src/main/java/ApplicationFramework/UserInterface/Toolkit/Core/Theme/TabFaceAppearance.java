package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * Tab colours for each state.
 */
public record TabFaceAppearance(
        PaintState a,
        PaintState b,
        PaintState c,
        PaintState d,
        PaintState e,
        PaintState f,
        PaintState g,
        PaintState h,
        ArgbColor i,
        ArgbColor j) {

    /*
     * The first seven states under the names ShadedThemeDeriver uses, in the constructor order.
     */

    public PaintState normal() {
        return a;
    }

    public PaintState hover() {
        return b;
    }

    public PaintState pressed() {
        return c;
    }

    public PaintState selected() {
        return d;
    }

    public PaintState selectedHover() {
        return e;
    }

    public PaintState selectedPressed() {
        return f;
    }

    public PaintState disabled() {
        return g;
    }

    public PaintState focused() {
        return h;
    }

    public ArgbColor shadow() {
        return i;
    }

    public ArgbColor highlight() {
        return j;
    }
}

package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * Status fill colours.
 */
public record ShadeSet(ArgbColor a, ArgbColor b, ArgbColor c, ArgbColor d) {

    public ArgbColor base() {
        return a;
    }

    public ArgbColor low() {
        return b;
    }

    /** The success colour, which is green in every scheme. */
    public ArgbColor green() {
        return b;
    }

    public ArgbColor mid() {
        return c;
    }

    public ArgbColor high() {
        return d;
    }

    /*
     * The four status colours under the names ThemeRenderSource reads them by, in the constructor
     * order, and the warning and error colours as the light and dark stops.
     */

    public ArgbColor hover() {
        return a;
    }

    public ArgbColor pressed() {
        return b;
    }

    public ArgbColor disabled() {
        return c;
    }

    public ArgbColor focus() {
        return d;
    }

    public ArgbColor light() {
        return c;
    }

    public ArgbColor dark() {
        return d;
    }
}

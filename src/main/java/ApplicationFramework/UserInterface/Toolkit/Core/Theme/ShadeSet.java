package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * Status fill colours.
 */
public record ShadeSet(ArgbColor neutral, ArgbColor success, ArgbColor caution, ArgbColor critical) {

    public ArgbColor base() {
        return neutral;
    }

    public ArgbColor low() {
        return success;
    }

    /** The success colour, which is green in every scheme. */
    public ArgbColor green() {
        return success;
    }

    public ArgbColor mid() {
        return caution;
    }

    public ArgbColor high() {
        return critical;
    }

    /*
     * The four status colours under the names ThemeRenderSource reads them by, in the constructor
     * order, and the warning and error colours as the light and dark stops.
     */

    public ArgbColor hover() {
        return neutral;
    }

    public ArgbColor pressed() {
        return success;
    }

    public ArgbColor disabled() {
        return caution;
    }

    public ArgbColor focus() {
        return critical;
    }

    public ArgbColor light() {
        return caution;
    }

    public ArgbColor dark() {
        return critical;
    }
}

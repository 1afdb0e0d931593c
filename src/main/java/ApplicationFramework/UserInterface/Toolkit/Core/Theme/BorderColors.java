package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * Ground, edge, ink and mark colours of one chip state.
 */
public record BorderColors(ArgbColor ground, ArgbColor edge, ArgbColor ink, ArgbColor mark) {

    /*
     * The four colours under the names ThemeResolver and the skins use, in the constructor order.
     */

    public ArgbColor background() {
        return ground;
    }

    public ArgbColor overlay() {
        return edge;
    }

    public ArgbColor text() {
        return ink;
    }

    public ArgbColor textColor() {
        return ink;
    }

    public ArgbColor icon() {
        return mark;
    }

    public ArgbColor getForeground() {
        return ink;
    }

    public ArgbColor getOverlayColor() {
        return edge;
    }

    public ArgbColor arrowColor() {
        return mark;
    }
}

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

    public ArgbColor mid() {
        return c;
    }

    public ArgbColor high() {
        return d;
    }
}

package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * Control stroke colours.
 */
public record ControlStrokeAppearance(
        ArgbColor subtle,
        ArgbColor strong,
        ArgbColor strongDisabled,
        ArgbColor divider) {

    /*
     * The slots under the names SeparatorColorCodec uses, and the strong stroke and its disabled form under the names the skins use.
     */

    public ArgbColor stroke() {
        return strong();
    }

    public ArgbColor color() {
        return strong();
    }

    public ArgbColor getColor() {
        return strong();
    }

    public ArgbColor base() {
        return strong();
    }

    public ArgbColor enabled() {
        return strong();
    }

    public ArgbColor disabled() {
        return strongDisabled();
    }

    public ArgbColor accent() {
        return strong();
    }
}

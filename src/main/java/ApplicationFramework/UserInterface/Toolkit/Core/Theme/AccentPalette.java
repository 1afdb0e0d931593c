package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * Top, side and bottom edge colours of controls, accented controls and fields.
 */
public record AccentPalette(
        ArgbColor controlTop,
        ArgbColor controlSide,
        ArgbColor controlBottom,
        ArgbColor accentTop,
        ArgbColor accentSide,
        ArgbColor accentBottom,
        ArgbColor fieldTop,
        ArgbColor fieldSide,
        ArgbColor fieldBottom) {

    /*
     * The slots under the names ControlFrameCodec uses: top, side and bottom edges of controls, of the accent and of fields, and the control edges as light, middle and dark.
     */

    public ArgbColor light() {
        return controlTop;
    }

    public ArgbColor middle() {
        return controlSide;
    }

    public ArgbColor dark() {
        return controlBottom;
    }
}

package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * Text view ground and selection colours.
 */
public record TextViewAppearance(
        ArgbColor ground,
        ArgbColor disabledGround,
        ArgbColor selection,
        ArgbColor selectionInk) {

    /*
     * The colours under the names ButtonBrushes uses: the ground when enabled, else the disabled ground, and the selection and its ink.
     */

    public ArgbColor activeBrush() {
        return ground;
    }

    public ArgbColor idleBrush() {
        return disabledGround;
    }

    public ArgbColor normalBrush() {
        return selection;
    }

    public ArgbColor pressedBrush() {
        return selectionInk;
    }
}

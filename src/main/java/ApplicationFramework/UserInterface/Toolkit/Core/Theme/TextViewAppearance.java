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
}

package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * Colours of a text field in one state.
 */
public record ButtonColors(
        ArgbColor ground,
        ArgbColor topEdge,
        ArgbColor sideEdge,
        ArgbColor bottomEdge,
        ArgbColor ink,
        ArgbColor placeholder,
        ArgbColor caret,
        ArgbColor selection,
        ArgbColor selectionInk) {
}

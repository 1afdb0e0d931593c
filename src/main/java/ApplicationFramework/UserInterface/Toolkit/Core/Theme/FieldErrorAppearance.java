package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * Colours of a field that shows a validation error.
 */
public record FieldErrorAppearance(
        ArgbColor ground,
        ArgbColor edge,
        ArgbColor disabledGround,
        ArgbColor disabledEdge,
        ArgbColor focusOutline,
        ArgbColor selection,
        ArgbColor ink) {
}

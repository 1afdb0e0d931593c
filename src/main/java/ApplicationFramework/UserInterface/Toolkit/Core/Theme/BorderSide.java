package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * Colours of one menu row state.
 */
public record BorderSide(
        ArgbColor ground,
        ArgbColor edge,
        ArgbColor caption,
        ArgbColor shortcut,
        ArgbColor branch,
        ArgbColor mark,
        ArgbColor ring) {
}

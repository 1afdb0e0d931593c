package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * Colours of one row state.
 */
public record ResolvedStyle(
        ArgbColor ground,
        ArgbColor edge,
        ArgbColor ink,
        ArgbColor detail,
        ArgbColor mark) {
}

package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * Ground, edge, ink and mark colours of one chip state.
 */
public record BorderColors(ArgbColor ground, ArgbColor edge, ArgbColor ink, ArgbColor mark) {
}

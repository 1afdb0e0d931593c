package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * Ground and ink colour of one state.
 */
public record ButtonPaints(ArgbColor ground, ArgbColor ink) {
}

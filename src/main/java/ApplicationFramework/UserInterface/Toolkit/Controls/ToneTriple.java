package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * The background, border and foreground a swatch shows in one hover state.
 */
public record ToneTriple(ArgbColor background, ArgbColor border, ArgbColor foreground) {
}

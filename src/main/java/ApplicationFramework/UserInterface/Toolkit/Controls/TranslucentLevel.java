package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * A translucent theme colour, rebuilt from its packed value, with its alpha relative to the text
 * alpha.
 */
record TranslucentLevel(ArgbColor color, double level) {
}

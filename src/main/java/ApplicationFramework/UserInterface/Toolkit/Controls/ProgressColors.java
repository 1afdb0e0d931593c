package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * The colours a progress indicator picks from, one per {@link ProgressState}.
 *
 * @param runningColor the colour of a running indicator
 * @param pausedColor the colour of a paused indicator
 * @param errorColor the colour of an indicator in error
 */
public record ProgressColors(ArgbColor runningColor, ArgbColor pausedColor, ArgbColor errorColor) {
}

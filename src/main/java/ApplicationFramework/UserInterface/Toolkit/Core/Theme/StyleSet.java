package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * Menu row colours for each state, the separator and the plate.
 */
public record StyleSet(
        BorderSide rest,
        BorderSide lit,
        BorderSide pressed,
        BorderSide open,
        BorderSide running,
        BorderSide disabled,
        ArgbColor separator,
        ArgbColor plate) {
}

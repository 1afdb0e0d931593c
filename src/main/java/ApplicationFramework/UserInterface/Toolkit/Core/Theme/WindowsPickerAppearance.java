package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * Windows picker sizes and selection colours.
 */
public record WindowsPickerAppearance(
        int monthCaretSpanTenths,
        int monthCaretDepthTenths,
        int dayMargin,
        int chosenRing,
        int dividerThickness,
        int trackHeight,
        int thumbSize,
        int innerThumbSize,
        int areaBorder,
        int selectionSize,
        int selectionRing,
        ArgbColor selectionInk,
        ArgbColor selectionFocusInk) {
}

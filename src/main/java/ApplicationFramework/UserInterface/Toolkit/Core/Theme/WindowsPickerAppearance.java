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

    /*
     * The picker sizes and inks under the names WindowsColorPickerSkin uses, and the calendar sizes under the names WindowsCalendarSkin uses.
     */

    public int cornerRadius() {
        return areaBorder;
    }

    public int indicatorSize() {
        return trackHeight;
    }

    public int checkSize() {
        return thumbSize;
    }

    public int innerSize() {
        return innerThumbSize;
    }

    public int diameter() {
        return selectionSize;
    }

    public int strokeWidth() {
        return selectionRing;
    }

    public ArgbColor fill() {
        return selectionInk;
    }

    public ArgbColor ring() {
        return selectionFocusInk;
    }

    public int getBarWidth() {
        return monthCaretSpanTenths;
    }

    public int getBarSpacing() {
        return monthCaretDepthTenths;
    }

    public int getItemHeight() {
        return dayMargin;
    }

    public int getItemWidth() {
        return chosenRing;
    }

    public int getHeaderHeight() {
        return dividerThickness;
    }
}

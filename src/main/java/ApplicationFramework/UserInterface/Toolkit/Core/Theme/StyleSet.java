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

    /*
     * The rest and lit states under the names other callers use.
     */

    public BorderSide normal() {
        return rest;
    }

    public BorderSide idle() {
        return rest;
    }

    public BorderSide getIdle() {
        return rest;
    }

    public BorderSide hovered() {
        return lit;
    }

    public ArgbColor lastColor() {
        return plate;
    }

    public ArgbColor background() {
        return plate;
    }

    public ArgbColor getBackground() {
        return plate;
    }

    public ArgbColor separatorColor() {
        return separator;
    }

    public BorderSide getHighlight() {
        return lit;
    }
}

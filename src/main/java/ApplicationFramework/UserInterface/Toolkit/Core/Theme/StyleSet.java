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

    /**
     * The side MenuRowPainter paints a lit row (focused or under the pointer) or a shown menu title
     * with when it is not highlighted; a row at rest is not painted at all.
     */
    public BorderSide getIdle() {
        return lit;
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

    public ArgbColor getBase() {
        return plate;
    }

    public ArgbColor separatorColor() {
        return separator;
    }

    public BorderSide getHighlight() {
        return lit;
    }

    /**
     * The row colours for a state: disabled before open before pressed before hovered, else rest.
     */
    public BorderSide select(boolean enabled, boolean hovered, boolean pressed, boolean open) {
        if (!enabled) {
            return disabled;
        }
        if (open) {
            return this.open;
        }
        if (pressed) {
            return this.pressed;
        }
        return hovered ? lit : rest;
    }

    public BorderSide forState(boolean enabled, boolean hovered, boolean pressed, boolean open) {
        return select(enabled, hovered, pressed, open);
    }

    public BorderSide resolve(boolean enabled, boolean hovered, boolean pressed, boolean open) {
        return select(enabled, hovered, pressed, open);
    }

    /*
     * The pressed row as the active side and its fill, the disabled row as the inactive side.
     */

    public BorderSide getActive() {
        return pressed;
    }

    public BorderSide getFillStyle() {
        return pressed;
    }

    public BorderSide pressedAppearance() {
        return pressed;
    }

    public BorderSide getInactive() {
        return disabled;
    }

    public ArgbColor toColor() {
        return separator;
    }
}

package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * Thirteen colours of an accent fill.
 */
public record AccentFillAppearance(
        ArgbColor rest,
        ArgbColor hover,
        ArgbColor pressed,
        ArgbColor disabled,
        ArgbColor ink,
        ArgbColor pressedInk,
        ArgbColor disabledInk,
        ArgbColor text,
        ArgbColor hoverText,
        ArgbColor pressedText,
        ArgbColor disabledText,
        ArgbColor selectionGround,
        ArgbColor selectionInk) {

    /*
     * The slots under the names other callers use.
     */

    public ArgbColor base() {
        return rest();
    }

    public ArgbColor normal() {
        return rest();
    }

    public ArgbColor resting() {
        return rest();
    }

    public ArgbColor fillColor() {
        return rest();
    }

    public ArgbColor background() {
        return rest();
    }

    public ArgbColor getFill() {
        return rest();
    }

    public ArgbColor getNormal() {
        return rest();
    }

    public ArgbColor getNormalColor() {
        return rest();
    }

    public ArgbColor restTone() {
        return rest();
    }

    public ArgbColor hovered() {
        return hover();
    }

    public ArgbColor getHovered() {
        return hover();
    }

    public ArgbColor getHoverFill() {
        return hover();
    }

    public ArgbColor hoverSolid() {
        return hover();
    }

    public ArgbColor getPressed() {
        return pressed();
    }

    public ArgbColor getPressedColor() {
        return pressed();
    }

    public ArgbColor getPressedFill() {
        return pressed();
    }

    public ArgbColor pressedSolid() {
        return pressed();
    }

    public ArgbColor pressedTone() {
        return pressed();
    }

    public ArgbColor getDisabled() {
        return disabled();
    }

    public ArgbColor disabledTone() {
        return disabled();
    }

    public ArgbColor foreground() {
        return ink();
    }

    /*
     * The slots that SelectionStyler copies through by position, under its names.
     */

    public ArgbColor alternateJaneColor() {
        return disabled;
    }

    public ArgbColor darkRowJaneColor() {
        return disabledInk;
    }

    public ArgbColor lightRowJaneColor() {
        return text;
    }

    public ArgbColor stroke() {
        return pressedText;
    }

    public ArgbColor controlJaneColor() {
        return disabledText;
    }

    public ArgbColor hoverTint() {
        return selectionGround;
    }

    public ArgbColor selectionTint() {
        return selectionInk;
    }

    /*
     * The slots under the names the skins and builders use: the accent fill by state, the ink on it, and the
     * selected text.
     */

    public ArgbColor getPrimary() {
        return rest();
    }

    public ArgbColor highlight() {
        return rest();
    }

    public ArgbColor blue() {
        return rest();
    }

    public ArgbColor getTodayFill() {
        return rest();
    }

    public ArgbColor activeColor() {
        return rest();
    }

    public ArgbColor start() {
        return rest();
    }

    public ArgbColor end() {
        return hover();
    }

    public ArgbColor inactiveColor() {
        return disabled();
    }

    public ArgbColor dim() {
        return disabled();
    }

    public ArgbColor alternate() {
        return disabled();
    }

    public ArgbColor main() {
        return ink();
    }

    public ArgbColor emphasis() {
        return ink();
    }

    public ArgbColor edge() {
        return pressedInk();
    }

    public ArgbColor subdued() {
        return disabledInk();
    }

    public ArgbColor altColor() {
        return text();
    }

    public ArgbColor fallback() {
        return selectionInk();
    }
}

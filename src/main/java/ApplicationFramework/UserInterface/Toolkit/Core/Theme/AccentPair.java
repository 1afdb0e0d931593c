package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * Seven colours of layered surfaces: cards, popups, layers and the smoke behind them.
 */
public record AccentPair(
        ArgbColor card,
        ArgbColor cardSecondary,
        ArgbColor cardEdge,
        ArgbColor popup,
        ArgbColor popupEdge,
        ArgbColor layer,
        ArgbColor smoke) {

    /*
     * The card colours under the names other skins use.
     */

    public ArgbColor fill() {
        return card;
    }

    public ArgbColor getPrimaryFill() {
        return card;
    }

    public ArgbColor getSecondaryFill() {
        return cardSecondary;
    }

    public ArgbColor outline() {
        return cardEdge;
    }

    public ArgbColor primary() {
        return card;
    }

    public ArgbColor secondary() {
        return cardSecondary;
    }

    public ArgbColor first() {
        return card;
    }

    public ArgbColor second() {
        return cardEdge;
    }

    /*
     * The card, its secondary fill and its edge under the names the skins use for a surface and its hover and pressed forms.
     */

    public ArgbColor background() {
        return card;
    }

    public ArgbColor color() {
        return card;
    }

    public ArgbColor getBorderColor() {
        return cardEdge;
    }

    public ArgbColor hover() {
        return cardSecondary;
    }

    public ArgbColor pressed() {
        return cardEdge;
    }
}

package ApplicationFramework.UserInterface.Toolkit.Core;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * One colour set of a KDE colour scheme (View, Window, Button, ...): its twelve roles, in the
 * order {@code kdeglobals} names them.
 */
public record ColorGroup(ArgbColor backgroundNormal, ArgbColor backgroundAlternate, ArgbColor foregroundNormal,
        ArgbColor foregroundInactive, ArgbColor foregroundActive, ArgbColor foregroundLink,
        ArgbColor foregroundVisited, ArgbColor foregroundNegative, ArgbColor foregroundNeutral,
        ArgbColor foregroundPositive, ArgbColor decorationFocus, ArgbColor decorationHover) {

    public ArgbColor getBackground() {
        return this.backgroundNormal;
    }

    public ArgbColor getForeground() {
        return this.foregroundNormal;
    }
}

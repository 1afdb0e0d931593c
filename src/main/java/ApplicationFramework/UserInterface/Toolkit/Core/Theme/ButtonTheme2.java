package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * Row view colours.
 */
public record ButtonTheme2(
        ArgbColor a,
        ArgbColor b,
        ArgbColor c,
        ArgbColor d,
        ArgbColor e,
        ArgbColor f,
        ArgbColor g,
        ArgbColor h,
        ArgbColor i,
        ArgbColor j,
        ArgbColor k) {

    /*
     * The slots under the names callers use: the first six by position, and the five state colours that InputThemeBuilder passes through in slots five to nine.
     */

    public ArgbColor firstColor() {
        return a;
    }

    public ArgbColor secondColor() {
        return b;
    }

    public ArgbColor thirdColor() {
        return c;
    }

    public ArgbColor fourthColor() {
        return d;
    }

    public ArgbColor sixthColor() {
        return f;
    }

    public ArgbColor normal() {
        return e;
    }

    public ArgbColor hovered() {
        return f;
    }

    public ArgbColor pressed() {
        return g;
    }

    public ArgbColor disabled() {
        return h;
    }

    public ArgbColor focused() {
        return i;
    }

    public ArgbColor getNormalColor() {
        return normal();
    }

    public ArgbColor getDisabledColor() {
        return disabled();
    }

    public ArgbColor getFocusedColor() {
        return focused();
    }

    /*
     * The eleven slots under the names TreeViewMapper stores them by.
     */

    public ArgbColor ground() {
        return a;
    }

    public ArgbColor disabledGround() {
        return b;
    }

    public ArgbColor separator() {
        return c;
    }

    public ArgbColor disabledSeparator() {
        return d;
    }

    public ArgbColor expander() {
        return e;
    }

    public ArgbColor hoveredExpander() {
        return f;
    }

    public ArgbColor disabledExpander() {
        return g;
    }

    public ArgbColor branch() {
        return h;
    }

    public ArgbColor disabledBranch() {
        return i;
    }

    public ArgbColor grid() {
        return j;
    }

    public ArgbColor disabledGrid() {
        return k;
    }

    /**
     * The ground for an enabled or a disabled row.
     */
    public ArgbColor forState(boolean enabled) {
        return enabled ? ground() : disabledGround();
    }

    /**
     * The separator for an enabled or a disabled row.
     */
    public ArgbColor getDividerColor(boolean enabled) {
        return enabled ? separator() : disabledSeparator();
    }

    /*
     * The expander (chevron), branch (guide) and grid colours under the names the list and tree skins use.
     */

    public ArgbColor activeColor() {
        return expander();
    }

    public ArgbColor inactiveChevronColor() {
        return expander();
    }

    public ArgbColor activeChevronColor() {
        return hoveredExpander();
    }

    public ArgbColor focusedChevronColor() {
        return hoveredExpander();
    }

    public ArgbColor idleColor() {
        return disabledExpander();
    }

    public ArgbColor activeGuideColor() {
        return branch();
    }

    public ArgbColor inactiveGuideColor() {
        return disabledBranch();
    }

    /**
     * The ground for an enabled or a disabled row.
     */
    public ArgbColor background(boolean enabled) {
        return forState(enabled);
    }

    /**
     * The separator for an enabled or a disabled row, as BarPainter draws it.
     */
    public ArgbColor getBarColor(boolean enabled) {
        return getDividerColor(enabled);
    }

    /**
     * The grid colour for an enabled or a disabled row.
     */
    public ArgbColor getThumbColor(boolean enabled) {
        return enabled ? grid() : disabledGrid();
    }
}

package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * Row view colours.
 */
public record RowViewAppearance(
        ArgbColor ground,
        ArgbColor disabledGround,
        ArgbColor separator,
        ArgbColor disabledSeparator,
        ArgbColor expander,
        ArgbColor hoveredExpander,
        ArgbColor disabledExpander,
        ArgbColor branch,
        ArgbColor disabledBranch,
        ArgbColor grid,
        ArgbColor disabledGrid) {

    /*
     * The slots under the names callers use: the first six by position, and the five state colours that InputThemeBuilder passes through in slots five to nine.
     */

    public ArgbColor firstColor() {
        return ground;
    }

    public ArgbColor secondColor() {
        return disabledGround;
    }

    public ArgbColor thirdColor() {
        return separator;
    }

    public ArgbColor fourthColor() {
        return disabledSeparator;
    }

    public ArgbColor sixthColor() {
        return hoveredExpander;
    }

    public ArgbColor normal() {
        return expander;
    }

    public ArgbColor hovered() {
        return hoveredExpander;
    }

    public ArgbColor pressed() {
        return disabledExpander;
    }

    public ArgbColor disabled() {
        return branch;
    }

    public ArgbColor focused() {
        return disabledBranch;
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

package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * Check box colours: fill and border with their highlights, the label, the mark in each state, and the disabled fill and mark.
 */
public record CheckboxStateColors(
        ArgbColor fill,
        ArgbColor fillHighlight,
        ArgbColor border,
        ArgbColor borderHighlight,
        ArgbColor label,
        ArgbColor mark,
        ArgbColor markHovered,
        ArgbColor markPressed,
        ArgbColor disabledFill,
        ArgbColor disabledMark) {
}

package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

/**
 * Row colours for each state and whether disabled rows fade.
 */
public record ThemeStyle(
        ResolvedStyle rest,
        ResolvedStyle hover,
        ResolvedStyle pressed,
        ResolvedStyle selected,
        ResolvedStyle selectedHover,
        ResolvedStyle selectedPressed,
        ResolvedStyle disabled,
        ResolvedStyle selectedDisabled,
        ResolvedStyle unfocusedHover,
        ResolvedStyle unfocusedSelected,
        ResolvedStyle unfocusedSelectedHover,
        boolean fadesWhenDisabled,
        float disabledOpacity) {

    /*
     * The states by position, under the names ThemeBlender uses, and the plain state under the name MenuThemeTransform uses.
     */

    public ResolvedStyle firstStyle() {
        return rest;
    }

    public ResolvedStyle secondStyle() {
        return hover;
    }

    public ResolvedStyle thirdStyle() {
        return pressed;
    }

    public ResolvedStyle derived() {
        return selected;
    }

    public ResolvedStyle neutral() {
        return selectedHover;
    }

    public ResolvedStyle outline() {
        return selectedPressed;
    }

    public ResolvedStyle seventhStyle() {
        return disabled;
    }

    public ResolvedStyle eighthStyle() {
        return selectedDisabled;
    }

    public ResolvedStyle ninthStyle() {
        return unfocusedHover;
    }

    public ResolvedStyle tenthStyle() {
        return unfocusedSelected;
    }

    public ResolvedStyle eleventhStyle() {
        return unfocusedSelectedHover;
    }

    public boolean flag() {
        return fadesWhenDisabled;
    }

    public float factor() {
        return disabledOpacity;
    }

    public ResolvedStyle normal() {
        return rest;
    }
}

package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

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

    /*
     * The fourth and the seventh to eleventh states under the names MenuThemeTransform reads them
     * by, by position.
     */

    public ResolvedStyle focus() {
        return selected;
    }

    public ResolvedStyle written() {
        return disabled;
    }

    public ResolvedStyle busy() {
        return selectedDisabled;
    }

    public ResolvedStyle checked() {
        return unfocusedHover;
    }

    public ResolvedStyle error() {
        return unfocusedSelected;
    }

    public ResolvedStyle valid() {
        return unfocusedSelectedHover;
    }

    /**
     * Whether an enabled face fades like a disabled one.
     */
    public boolean isDimmed() {
        return fadesWhenDisabled;
    }

    /**
     * The colour laid over a dimmed face: the disabled state's fill.
     */
    public ArgbColor overlay() {
        return disabled.fill();
    }

    /**
     * The state for the flags: disabled before selected, selected before pressed, pressed before
     * hover, and the unfocused states where the row is not focused. The flags come in the order
     * the skins pass them: the row's selection, the view enabled (or its window active), hover,
     * pressed (the lead row), and the view's focus (a literal true where the face has no focus of
     * its own).
     */
    public ResolvedStyle resolve(boolean selected, boolean enabled, boolean hover, boolean pressed,
            boolean focused) {
        if (!enabled) {
            return selected ? selectedDisabled : disabled;
        }
        if (selected) {
            if (pressed) {
                return selectedPressed;
            }
            if (!focused) {
                return hover ? unfocusedSelectedHover : unfocusedSelected;
            }
            return hover ? selectedHover : this.selected;
        }
        if (pressed) {
            return this.pressed;
        }
        if (hover) {
            return focused ? this.hover : unfocusedHover;
        }
        return rest;
    }
}

package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * Tab colours for each state.
 */
public record TabFaceAppearance(
        PaintState rest,
        PaintState hover,
        PaintState pressed,
        PaintState selected,
        PaintState selectedHover,
        PaintState selectedPressed,
        PaintState disabled,
        PaintState selectedDisabled,
        ArgbColor stripGround,
        ArgbColor stripEdge) {

    /*
     * The first seven states under the names ShadedThemeDeriver uses, in the constructor order.
     */

    public PaintState normal() {
        return rest;
    }

    public PaintState focused() {
        return selectedDisabled;
    }

    public ArgbColor shadow() {
        return stripGround;
    }

    public ArgbColor highlight() {
        return stripEdge;
    }

    /*
     * The rest and selected colours under the names ThemeResolver uses, the strip ground under the name
     * TabStripSkin uses, and the selected state under the name ToggleSkinArrow uses.
     */

    public ArgbColor background() {
        return rest.fill();
    }

    public ArgbColor hoverBackground() {
        return hover.fill();
    }

    public ArgbColor pressedBackground() {
        return pressed.fill();
    }

    public ArgbColor selectedBackground() {
        return selected.fill();
    }

    public ArgbColor border() {
        return rest.stroke();
    }

    public ArgbColor selectedBorder() {
        return selected.stroke();
    }

    public ArgbColor text() {
        return rest.text();
    }

    public ArgbColor selectedText() {
        return selected.text();
    }

    public ArgbColor getFillColor() {
        return stripGround;
    }

    public PaintState GetColors() {
        return selected;
    }

    /*
     * The strip's edge (the second strip colour), the rest state and the state lookup under the names ItemPainter
     * uses.
     */

    public ArgbColor getBorderColor() {
        return stripEdge;
    }

    /** The strip's edge, which the tab routines draw as the rule under the tabs. */
    public ArgbColor ruleColor() {
        return stripEdge;
    }

    public PaintState getDefaultState() {
        return rest;
    }

    public PaintState getState(boolean selected, boolean enabled, boolean pressed, float hover) {
        return resolve(selected, enabled, pressed, hover);
    }

    /**
     * The state for the flags; the hover share blends the rest state toward the hover state.
     */
    public PaintState resolve(boolean selected, boolean enabled, boolean pressed, float hover) {
        if (!enabled) {
            return selected ? selectedDisabled : disabled;
        }
        if (pressed) {
            return selected ? selectedPressed : this.pressed;
        }
        PaintState resting = selected ? this.selected : rest;
        PaintState hovered = selected ? selectedHover : this.hover;
        if (hover <= 0f) {
            return resting;
        }
        if (hover >= 1f) {
            return hovered;
        }
        return new PaintState(
                ColorMath2.mix(resting.fill(), hovered.fill(), hover),
                ColorMath2.mix(resting.stroke(), hovered.stroke(), hover),
                ColorMath2.mix(resting.text(), hovered.text(), hover),
                ColorMath2.mix(resting.separator(), hovered.separator(), hover),
                ColorMath2.mix(resting.mark(), hovered.mark(), hover),
                ColorMath2.mix(resting.focus(), hovered.focus(), hover));
    }
}

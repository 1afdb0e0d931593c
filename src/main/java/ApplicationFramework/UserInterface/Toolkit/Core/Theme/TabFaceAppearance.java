package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * Tab colours for each state.
 */
public record TabFaceAppearance(
        PaintState a,
        PaintState b,
        PaintState c,
        PaintState d,
        PaintState e,
        PaintState f,
        PaintState g,
        PaintState h,
        ArgbColor i,
        ArgbColor j) {

    /*
     * The first seven states under the names ShadedThemeDeriver uses, in the constructor order.
     */

    public PaintState normal() {
        return a;
    }

    public PaintState hover() {
        return b;
    }

    public PaintState pressed() {
        return c;
    }

    public PaintState selected() {
        return d;
    }

    public PaintState selectedHover() {
        return e;
    }

    public PaintState selectedPressed() {
        return f;
    }

    public PaintState disabled() {
        return g;
    }

    public PaintState focused() {
        return h;
    }

    public ArgbColor shadow() {
        return i;
    }

    public ArgbColor highlight() {
        return j;
    }

    /*
     * The rest and selected colours under the names ThemeResolver uses, the strip ground under the name
     * TabStripSkin uses, and the selected state under the name ToggleSkinArrow uses.
     */

    public ArgbColor background() {
        return a.fill();
    }

    public ArgbColor hoverBackground() {
        return b.fill();
    }

    public ArgbColor pressedBackground() {
        return c.fill();
    }

    public ArgbColor selectedBackground() {
        return d.fill();
    }

    public ArgbColor border() {
        return a.stroke();
    }

    public ArgbColor selectedBorder() {
        return d.stroke();
    }

    public ArgbColor text() {
        return a.text();
    }

    public ArgbColor selectedText() {
        return d.text();
    }

    public ArgbColor getFillColor() {
        return i;
    }

    public PaintState GetColors() {
        return d;
    }

    /*
     * The strip's edge (the second strip colour), the rest state and the state lookup under the names ItemPainter
     * uses.
     */

    public ArgbColor getBorderColor() {
        return j;
    }

    public PaintState getDefaultState() {
        return a;
    }

    public PaintState getState(boolean selected, boolean enabled, boolean pressed, float hover) {
        return resolve(selected, enabled, pressed, hover);
    }

    /**
     * The state for the flags (g and h are the disabled and selected-disabled states, as TabStripStyleCodec
     * names them); the hover share blends the rest state toward the hover state.
     */
    public PaintState resolve(boolean selected, boolean enabled, boolean pressed, float hover) {
        if (!enabled) {
            return selected ? h : g;
        }
        if (pressed) {
            return selected ? f : c;
        }
        PaintState rest = selected ? d : a;
        PaintState hovered = selected ? e : b;
        if (hover <= 0f) {
            return rest;
        }
        if (hover >= 1f) {
            return hovered;
        }
        return new PaintState(
                ColorMath2.mix(rest.a(), hovered.a(), hover),
                ColorMath2.mix(rest.b(), hovered.b(), hover),
                ColorMath2.mix(rest.c(), hovered.c(), hover),
                ColorMath2.mix(rest.d(), hovered.d(), hover),
                ColorMath2.mix(rest.e(), hovered.e(), hover),
                ColorMath2.mix(rest.f(), hovered.f(), hover));
    }
}

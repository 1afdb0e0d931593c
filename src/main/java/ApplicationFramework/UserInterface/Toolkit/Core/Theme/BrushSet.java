package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * Table header colours.
 */
public record BrushSet(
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
        ArgbColor k,
        ArgbColor l,
        ArgbColor m,
        ArgbColor n) {

    public ArgbColor primary() {
        return a;
    }

    public ArgbColor secondary() {
        return b;
    }

    public ArgbColor outline() {
        return k;
    }

    public ArgbColor shadow() {
        return l;
    }

    public ArgbColor rampStart() {
        return a;
    }

    public ArgbColor rampMid() {
        return b;
    }

    public ArgbColor rampEnd() {
        return c;
    }

    public ArgbColor tickColor() {
        return d;
    }

    public ArgbColor glowTop() {
        return e;
    }

    public ArgbColor glowMid() {
        return f;
    }

    public ArgbColor glowBottom() {
        return g;
    }

    public ArgbColor markerNormal() {
        return h;
    }

    public ArgbColor markerPressed() {
        return i;
    }

    public ArgbColor markerDisabled() {
        return j;
    }
}

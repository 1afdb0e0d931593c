package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * Table header colours.
 */
public record BrushSet(
        ArgbColor ground,
        ArgbColor disabledGround,
        ArgbColor line,
        ArgbColor disabledLine,
        ArgbColor edge,
        ArgbColor disabledEdge,
        ArgbColor emptyLine,
        ArgbColor disabledEmptyLine,
        ArgbColor selectedGround,
        ArgbColor hoveredGround,
        ArgbColor ink,
        ArgbColor disabledInk,
        ArgbColor sortArrow,
        ArgbColor disabledSortArrow) {

    public ArgbColor primary() {
        return ground;
    }

    public ArgbColor secondary() {
        return disabledGround;
    }

    public ArgbColor outline() {
        return ink;
    }

    public ArgbColor shadow() {
        return disabledInk;
    }

    public ArgbColor rampStart() {
        return ground;
    }

    public ArgbColor rampMid() {
        return disabledGround;
    }

    public ArgbColor rampEnd() {
        return line;
    }

    public ArgbColor tickColor() {
        return disabledLine;
    }

    public ArgbColor glowTop() {
        return edge;
    }

    public ArgbColor glowMid() {
        return disabledEdge;
    }

    public ArgbColor glowBottom() {
        return emptyLine;
    }

    public ArgbColor markerNormal() {
        return disabledEmptyLine;
    }

    public ArgbColor markerPressed() {
        return selectedGround;
    }

    public ArgbColor markerDisabled() {
        return hoveredGround;
    }

    /*
     * The slots by letter, as TableStyleCodec reads them.
     */

    public ArgbColor a() {
        return ground;
    }

    public ArgbColor b() {
        return disabledGround;
    }

    public ArgbColor c() {
        return line;
    }

    public ArgbColor d() {
        return disabledLine;
    }

    public ArgbColor e() {
        return edge;
    }

    public ArgbColor f() {
        return disabledEdge;
    }

    public ArgbColor g() {
        return emptyLine;
    }

    public ArgbColor h() {
        return disabledEmptyLine;
    }

    public ArgbColor i() {
        return selectedGround;
    }

    public ArgbColor j() {
        return hoveredGround;
    }

    public ArgbColor k() {
        return ink;
    }

    public ArgbColor l() {
        return disabledInk;
    }

    public ArgbColor m() {
        return sortArrow;
    }

    public ArgbColor n() {
        return disabledSortArrow;
    }
}

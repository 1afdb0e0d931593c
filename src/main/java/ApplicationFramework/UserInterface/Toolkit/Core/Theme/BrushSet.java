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
     * The header colours for an enabled or a disabled table, under the names the table and column
     * painters use: the ground and its ink (the labels' fill); the edge, which is the band under
     * the header cells and the border around the table; the lines between the columns, in the
     * header and the body; the thin line below the header; and the sort arrow.
     */

    public ArgbColor getBackground(boolean enabled) {
        return enabled ? ground : disabledGround;
    }

    public ArgbColor background(boolean enabled) {
        return getBackground(enabled);
    }

    public ArgbColor getTextColor(boolean enabled) {
        return enabled ? ink : disabledInk;
    }

    public ArgbColor foreground(boolean enabled) {
        return getTextColor(enabled);
    }

    public ArgbColor text(boolean enabled) {
        return getTextColor(enabled);
    }

    public ArgbColor getTrackColor(boolean enabled) {
        return getTextColor(enabled);
    }

    /** The fill of the header labels' glyphs: the ink. */
    public ArgbColor getFill(boolean enabled) {
        return getTextColor(enabled);
    }

    public ArgbColor getBorderColor(boolean enabled) {
        return enabled ? edge : disabledEdge;
    }

    public ArgbColor divider(boolean enabled) {
        return getBorderColor(enabled);
    }

    public ArgbColor getDividerColor(boolean enabled) {
        return enabled ? line : disabledLine;
    }

    public ArgbColor outline(boolean enabled) {
        return getDividerColor(enabled);
    }

    public ArgbColor getGridColor(boolean enabled) {
        return getDividerColor(enabled);
    }

    public ArgbColor getShadowColor(boolean enabled) {
        return enabled ? emptyLine : disabledEmptyLine;
    }

    public ArgbColor bottomBand(boolean enabled) {
        return getShadowColor(enabled);
    }

    public ArgbColor getIndicatorColor(boolean enabled) {
        return enabled ? sortArrow : disabledSortArrow;
    }

    public ArgbColor getStroke(boolean enabled) {
        return getIndicatorColor(enabled);
    }
}

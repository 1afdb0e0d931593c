package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

/**
 * Edge thickness of a field, plain and focused.
 */
public record FieldLayout(int edgeThickness, int focusedEdgeThickness) {

    /*
     * The plain edge thickness under the names the field skins use, and the focused one as the inset TrackSkin uses while interacting.
     */

    public int getWidth() {
        return edgeThickness;
    }

    public int getBorderWidth() {
        return edgeThickness;
    }

    public int getInset() {
        return edgeThickness;
    }

    public int endInset() {
        return edgeThickness;
    }

    public int startInset() {
        return focusedEdgeThickness;
    }
}

package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

/**
 * Edge thickness of a field, plain and focused.
 */
public record FieldLayout(int edgeThickness, int focusedEdgeThickness) {
}

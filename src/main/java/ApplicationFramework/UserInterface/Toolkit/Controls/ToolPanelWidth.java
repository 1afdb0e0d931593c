package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * A change of a tool panel edge's width, made by dragging its divider.
 *
 * @param edge the edge whose width changed
 * @param columnOffset the offset of the edge's divider, measured from the edge's own side
 * @param width the new width of the edge
 */
public record ToolPanelWidth(DockSide edge, int columnOffset, int width) {
}

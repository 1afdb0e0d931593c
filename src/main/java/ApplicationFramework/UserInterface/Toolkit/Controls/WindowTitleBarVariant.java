package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * Shape of an interactive title bar snapshot of a window.
 */
public sealed interface WindowTitleBarVariant
    permits EmptyTitleBar, PointQuery, PartTitleBar, EmptyMenuMarker, EmptyMarker, CaretAnchor {
}

package ApplicationFramework.UserInterface.Toolkit.Controls;

/** A natural-width row child's authored height track and its vertical alignment in the row. */
record ChildHeightSpec(TrackSize height, VerticalAlignment alignment) {
}

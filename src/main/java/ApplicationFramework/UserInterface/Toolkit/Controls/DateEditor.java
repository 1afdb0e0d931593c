package ApplicationFramework.UserInterface.Toolkit.Controls;

/** A column child's authored width track and its horizontal alignment in the column. */
record DateEditor(TrackSize width, HorizontalAlignment alignment) {
}

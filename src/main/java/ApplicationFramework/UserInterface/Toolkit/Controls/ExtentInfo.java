package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * The widths a form field needs for the aligned two-column layout: whether it has a label (and so
 * can use the label column), the label column width, and the two insets around the columns.
 */
record ExtentInfo(boolean stretchable, int guardExtent, int leadingInset, int trailingInset) {
}

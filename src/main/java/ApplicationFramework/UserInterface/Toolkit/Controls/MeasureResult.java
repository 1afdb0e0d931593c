package ApplicationFramework.UserInterface.Toolkit.Controls;

/** The combined form-field extents of a proportional stack and the widest field's width. */
record MeasureResult(ExtentInfo extents, int requiredInlineExtent) {
}

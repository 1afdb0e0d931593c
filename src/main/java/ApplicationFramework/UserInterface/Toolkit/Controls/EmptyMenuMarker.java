package ApplicationFramework.UserInterface.Toolkit.Controls;

/** An empty marker variant. */
record EmptyMenuMarker() implements WindowTitleBarVariant {
}

package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;

/** A titlebar button and the logical bounds it was laid out at. */
record PlacedButton(TitleBarButton button, Rect bounds) {
}

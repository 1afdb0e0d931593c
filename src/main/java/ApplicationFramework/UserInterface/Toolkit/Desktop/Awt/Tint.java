package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Controls.WindowTitleBarSnapshot;

/** The title bar state and DPI scale an overlay hit-tests with, published together. */
record Tint (WindowTitleBarSnapshot snapshot, double scale)
{
}

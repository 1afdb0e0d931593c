package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

/**
 * A legend item of ListSkin before wrapping: the series index its colour follows, its label and
 * its width (check box, gap and label).
 */
record IntegerScalarType(long index, TextSource text, int width) {
}

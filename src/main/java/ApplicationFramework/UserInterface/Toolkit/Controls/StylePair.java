package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ResolvedStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeStyle;

/**
 * A button style with its plain and hovered resolutions, precomputed by {@link ThemeResolver}.
 */
record StylePair(ThemeStyle style, ResolvedStyle plain, ResolvedStyle highlighted) {
}

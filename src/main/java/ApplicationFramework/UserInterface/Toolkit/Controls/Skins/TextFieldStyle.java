package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.MaterialFamily;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;

/**
 * Text-field looks that depend on the theme's material family.
 */
public final class TextFieldStyle {
    private final MaterialFamily family;

    private TextFieldStyle(MaterialFamily family) {
        this.family = family;
    }

    /** The settings of the theme's material family. */
    public static TextFieldStyle of(Theme theme) {
        return new TextFieldStyle(ThemeMetrics.familyOf(theme));
    }

    /** Whether the field frame changes on hover: families that draw an edge. */
    public boolean animatesHover() {
        return family.hasEdge();
    }

    /** Whether the field frame is skinned with an inset well. */
    public boolean hasIcon() {
        return family.hasInset();
    }

    /** Whether an unfocused field keeps showing its selection, as windowed families do. */
    public boolean showsInactiveSelection() {
        return family.isWindowed();
    }
}

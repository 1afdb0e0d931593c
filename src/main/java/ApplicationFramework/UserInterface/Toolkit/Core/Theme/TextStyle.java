package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.FontStyle;

/**
 * Colour and font style of one highlighted text role.
 */
public record TextStyle(ArgbColor color, FontStyle style) {

    /** Plain black text. */
    public static final TextStyle DEFAULT = new TextStyle(BasicPalettes.black(), FontStyle.PLAIN);
}

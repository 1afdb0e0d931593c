package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.Font;

/** The fallback font of a resolved font spec, or null when it has none. */
record FontProperties(Font font) {
}

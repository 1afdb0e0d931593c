package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.Font;
import java.awt.font.TextAttribute;
import java.util.Map;

/** Creates the GNOME Adwaita fonts with the text attributes they are designed for. */
final class AwtFonts {
    private AwtFonts() {
    }

    /** Whether the family is Adwaita Sans or Adwaita Mono and that family is installed. */
    static boolean isAdwaitaFamily(String family, int style) {
        boolean adwaita = family.equalsIgnoreCase("Adwaita Sans") || family.equalsIgnoreCase("Adwaita Mono");
        return adwaita && MonospaceFontNames.isInstalledFamily(family);
    }

    /** The Adwaita font at a fractional size, with kerning on. */
    static Font deriveAdwaitaFont(String family, int style, double size) {
        return applyKerningAndBaseline(new Font(family, style, 1).deriveFont((float) size));
    }

    /** Turns kerning on. */
    static Font applyKerningAndBaseline(Font font) {
        return font.deriveFont(Map.of(TextAttribute.KERNING, TextAttribute.KERNING_ON));
    }
}

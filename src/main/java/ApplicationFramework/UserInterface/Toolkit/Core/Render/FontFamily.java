/*
 * Derives bold, italic and bold-italic faces from one regular font, keeping its family name and
 * size, and picks among the four faces by weight and slant. The constructor builds two slant
 * pairs, regular with italic and bold with bold italic, and wraps them in one weight chooser.
 * fontFor then works in two steps: the weight picks a pair from that chooser, and the slant picks
 * a face from the pair.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Render;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.FontPairSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.FontSlant;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.FontWeight;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.SlantPalette;

import java.util.Objects;

public final class FontFamily implements FontPairSource {
    private final Font2 regular;
    private final Font2 bold;
    private final FontPairSource<SlantPalette<Font2>> chooser;

    /**
     * Creates a font family from a regular font.
     */
    public FontFamily(Font2 font) {
        regular = Objects.requireNonNull(font, "font");
        String familyName = font.family();
        double size = font.size();
        // The derived faces are built once here, so later calls to fontFor return these same
        // instances.
        this.bold = new Font2(familyName, size, FontStyle.BOLD);
        Font2 italic = new Font2(familyName, size, FontStyle.ITALIC);
        Font2 boldItalic = new Font2(familyName, size, FontStyle.BOLD_ITALIC);
        FontSlantPair regularChooser = new FontSlantPair(regular, italic);
        FontSlantPair boldChooser = new FontSlantPair(bold, boldItalic);
        this.chooser = new WeightedFontChooser(regularChooser, boldChooser);
    }

    /**
     * Selects the font for a weight and slant.
     */
    public Font2 fontFor(FontWeight weight, FontSlant slant) {
        weight = Objects.requireNonNull(weight, "weight");
        slant = Objects.requireNonNull(slant, "slant");
        // The weight picks a slant pair first; the slant then picks the face from that pair.
        var weightChooser = weight.resolve(chooser);
        return slant.applyPalette(weightChooser);
    }

    public Font2 regular() {
        return regular;
    }

    public Font2 bold() {
        return bold;
    }

    public Object boldObject() {
        return bold();
    }

    public Object regularObject() {
        return regular();
    }
}

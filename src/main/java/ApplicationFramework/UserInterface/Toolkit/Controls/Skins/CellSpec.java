package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ThemeResolver;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.FontFamily;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.FontWeight;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextTone;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TonePalette;

/**
 * How the body cells of a table paint their text one by one, when some cell's tone or weight
 * differs from the table's text: its font follows the cell's weight and its colour the cell's
 * tone. Tones apply only where the row text takes its plain colour; otherwise (tones null) every
 * cell keeps the table's colour.
 */
record CellSpec(Font2 font, ArgbColor color, TonePalette<ArgbColor> tones, ThemeResolver resolver) {

    /** The font of a cell of the given weight. */
    Font2 fontFor(FontWeight weight) {
        return weight == FontWeight.REGULAR ? font : weight.toFont(new FontFamily(font));
    }

    /** The colour of a cell of the given tone, resolved through the theme. */
    ArgbColor colorFor(TextTone tone) {
        if (tones == null || tone == TextTone.DEFAULT) {
            return color;
        }
        return resolver.resolveColor(tone.applyPalette(tones));
    }
}

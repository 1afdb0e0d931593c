package ApplicationFramework.UserInterface.Toolkit.Core.Render;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.FontPairSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.SlantPalette;

/** The slant pairs of a family, grouped by weight. */
record WeightedFontChooser(FontSlantPair regular, FontSlantPair bold)
        implements FontPairSource<SlantPalette<Font2>> {
}

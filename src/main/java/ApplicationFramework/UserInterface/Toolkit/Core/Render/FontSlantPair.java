package ApplicationFramework.UserInterface.Toolkit.Core.Render;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.SlantPalette;

/** The upright and italic faces of one weight. */
record FontSlantPair(Font2 upright, Font2 italic) implements SlantPalette<Font2> {
    @Override
    public Font2 forUpright() {
        return upright;
    }

    @Override
    public Font2 forItalic() {
        return italic;
    }
}

package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.AlignmentExtent;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Bitmap;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;

/**
 * Measures a laid-out cell text for a column alignment: configure names the text's range in the
 * paint context's text and the font, getLength measures it. The table painters make one only when
 * the source aligns its columns.
 */
final class CellTextRenderer implements AlignmentExtent
{

    private final PaintContext2 context;
    private int width;
    private int height;
    private Font2 font;

    CellTextRenderer(PaintContext2 ui)
    {
        this.context = ui;
    }

    /**
     * Must run before getLength. Until then the size is 0 × 0 and the font is unset.
     */
    final void configure(int width, int height, Font2 font)
    {
        this.width = width;
        this.height = height;
        this.font = font;
    }

    @Override
    public int getLength()
    {
        // Each call measures against a new surface of the configured size.
        Bitmap surface = new Bitmap(this.width, this.height);
        return this.context.measureLayout(surface, this.font);
    }

}

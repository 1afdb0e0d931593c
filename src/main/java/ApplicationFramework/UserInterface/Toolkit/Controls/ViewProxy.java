/*
 * Skin view for a TextBlock whose draw, measure and offsetAt calls go straight to that same block.
 * The block is both the skinned control handed to the superclass and the delegate; the view adds
 * no logic of its own.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextFlowLayout;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;

/**
 * A skin view for a TextBlock.
 */
public final class ViewProxy extends ControlSkinView {
    /**
     * Public constant 1 << 20, that is 1,048,576.
     */
    public static final int BUFFER_LIMIT = 1 << 20;

    private final TextBlock owner;

    ViewProxy(TextBlock viewProxy) {
        super(viewProxy);

        this.owner = viewProxy;
    }

    public void draw(
        PaintContext2 target,
        int x,
        int y,
        Font2 font,
        ArgbColor brush,
        TextFlowLayout layout) {
        this.owner.draw(target, x, y, font, brush, layout);
    }

    public TextFlowLayout measure(
        TextMeasurer2 measurer,
        Font2 font,
        int width,
        int height) {
        return this.owner.layoutLines(
            measurer,
            font,
            width,
            height);
    }

    /**
     * Returns the block's measured text width for the given font.
     */
    public int offsetAt(TextMeasurer2 measurer, Font2 font) {
        return this.owner.measureWidth(measurer, font);
    }
}

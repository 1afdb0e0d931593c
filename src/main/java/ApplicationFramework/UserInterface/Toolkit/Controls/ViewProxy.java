package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.Brush;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextLayout;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer;

/**
 * A skin view for a TextBlock.
 */
public final class ViewProxy extends ControlSkinView {
    /**
     * 1 << 20 = 1,048,576.
     */
    public static final int BUFFER_LIMIT = 1 << 20;

    private final TextBlock owner;

    ViewProxy(TextBlock viewProxy) {
        super(viewProxy);

        this.owner = viewProxy;
    }

    /**
     * This method and the two below forward unchanged to the owning TextBlock.
     */
    public void draw(
        RenderTarget target,
        int x,
        int y,
        Font font,
        Brush brush,
        TextLayout layout) {
        this.owner.draw(target, x, y, font, brush, layout);
    }

    public TextLayout measure(
        TextMeasurer measurer,
        Font font,
        int width,
        int height) {
        return this.owner.layoutLines(
            measurer,
            font,
            width,
            height);
    }

    /**
     * Takes no position; returns the owner's measured width for the font.
     */
    public int offsetAt(TextMeasurer measurer, Font font) {
        return this.owner.measureWidth(measurer, font);
    }
}

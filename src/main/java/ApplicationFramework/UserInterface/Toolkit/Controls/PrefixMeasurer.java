package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.WidthFunction;

/**
 * A {@link WidthFunction} over a fixed character buffer: the width of a
 * prefix of the buffer in one font, as reported by the renderer.
 */
final class PrefixMeasurer implements WidthFunction {

    private final TextMeasurer2 renderer;
    private final Font2 font;
    /**
     * The buffer is held by reference, so later writes to the array change the widths reported.
     */
    private final char[] chars;


    PrefixMeasurer(TextMeasurer2 renderer, Font2 font, char[] chars) {
        this.renderer = renderer;
        this.font = font;
        this.chars = chars;
    }


    @Override
    public int widthAt(int length) {
        // Widths are always measured from index 0, and the length must not exceed the buffer.
        return renderer.measureWidth(font, chars, 0, length);
    }
}

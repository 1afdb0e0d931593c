package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextFlowLayout;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;

/**
 * One cached rich-text flow layout with the inputs it was computed for: the measurer instance, the font, the
 * wrap width and the line limit.
 */
final class FlowLayoutCache {
    private final TextMeasurer2 measurer;
    private final Font2 font;
    private final int width;
    private final int maximumLines;
    private final TextFlowLayout layout;

    FlowLayoutCache(TextMeasurer2 measurer, Font2 font, int width, int maximumLines, TextFlowLayout layout) {
        this.measurer = measurer;
        this.font = font;
        this.width = width;
        this.maximumLines = maximumLines;
        this.layout = layout;
    }

    /** Whether the layout was computed for these inputs; the measurer is compared by identity. */
    boolean matches(TextMeasurer2 measurer, Font2 font, int width, int maximumLines) {
        return this.measurer == measurer
                && this.font.equals(font)
                && this.width == width
                && this.maximumLines == maximumLines;
    }

    TextFlowLayout getLayout() {
        return layout;
    }
}

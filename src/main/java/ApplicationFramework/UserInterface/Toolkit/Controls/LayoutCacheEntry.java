package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextFlowLayout;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;

/**
 * One cached text-block layout with the inputs it was computed for: the measurer instance, the font, the width
 * and line limits and the line gap.
 */
final class LayoutCacheEntry {
    private final TextMeasurer2 measurer;
    private final Font2 font;
    private final int maximumWidth;
    private final int maximumLines;
    private final int lineGap;
    private final TextFlowLayout layout;

    LayoutCacheEntry(TextMeasurer2 measurer, Font2 font, int maximumWidth, int maximumLines, int lineGap,
            TextFlowLayout layout) {
        this.measurer = measurer;
        this.font = font;
        this.maximumWidth = maximumWidth;
        this.maximumLines = maximumLines;
        this.lineGap = lineGap;
        this.layout = layout;
    }

    /** Whether the layout was computed for these inputs; the measurer is compared by identity. */
    boolean matches(TextMeasurer2 measurer, Font2 font, int maximumWidth, int maximumLines, int lineGap) {
        return this.measurer == measurer
                && this.font.equals(font)
                && this.maximumWidth == maximumWidth
                && this.maximumLines == maximumLines
                && this.lineGap == lineGap;
    }

    TextFlowLayout getLayout() {
        return layout;
    }
}

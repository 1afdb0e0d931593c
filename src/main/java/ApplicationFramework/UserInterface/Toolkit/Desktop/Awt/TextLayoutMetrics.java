package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMetrics;

import java.awt.font.TextHitInfo;
import java.awt.font.TextLayout;

/** The metrics of one line laid out by AWT's {@link TextLayout}. */
final class TextLayoutMetrics implements TextMetrics {
    private final TextLayout layout;
    private final int length;

    TextLayoutMetrics(TextLayout layout, int length) {
        this.layout = layout;
        this.length = length;
    }

    @Override
    public int getLength() {
        return length;
    }

    @Override
    public float getAdvance() {
        return layout.getAdvance();
    }

    /** The caret x at an insertion offset from 0 to the length. */
    @Override
    public float getPosition(int index) {
        return layout.getCaretInfo(TextHitInfo.leading(clamp(index)))[0];
    }

    /** The insertion offset nearest to x. */
    @Override
    public int getIndexAt(float x) {
        return layout.hitTestChar(x, 0f).getInsertionIndex();
    }

    @Override
    public int getLeadingEdge(int index) {
        return clamp(TextHitInfo.leading(index).getInsertionIndex());
    }

    @Override
    public int getTrailingEdge(int index) {
        return clamp(TextHitInfo.trailing(index).getInsertionIndex());
    }

    private int clamp(int index) {
        return Math.max(0, Math.min(index, length));
    }
}

/*
 * Collects each span's start, end, scale, metrics and inline text in parallel arrays that double
 * in size when full. build hands those arrays, with count, the character text, the sorted offsets,
 * a size and defaultStyle, to a new SpanLayout.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.TextStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.ImmutableText;
import java.util.Arrays;

// 收集各段的区间、缩放、度量与内联文本，build 时一次交给 SpanLayout。
final class SpanBatch {

    final void add(int start, int end, float scale, TextMetrics metrics, ImmutableText inline) {
        // The arrays grow together, so one count indexes all five.
        if (this.count == this.starts.length) {
            int newSize = this.starts.length * 2;
            this.starts = Arrays.copyOf(this.starts, newSize);
            this.ends = Arrays.copyOf(this.ends, newSize);
            this.scales = Arrays.copyOf(this.scales, newSize);
            this.styles = Arrays.copyOf(this.styles, newSize);
            this.texts = Arrays.copyOf(this.texts, newSize);
        }
        this.starts[this.count] = start;
        this.ends[this.count] = end;
        this.scales[this.count] = scale;
        this.styles[this.count] = metrics;
        this.texts[this.count] = inline;
        ++this.count;
    }

    final SpanLayout build(char[] text, int[] sortedOffsets, float size) {
        // The internal arrays are passed untrimmed with count, so only the first count entries are
        // meaningful to the layout.
        return new SpanLayout(text, sortedOffsets, text.length,
                this.count, this.starts, this.ends, this.scales, this.styles, this.texts,
                size, this.defaultStyle);
    }

    TextStyle defaultStyle = TextStyle.DEFAULT;

    private int[] starts;
    private int[] ends;
    private float[] scales;
    private TextMetrics[] styles;
    private ImmutableText[] texts;

    private int count;

    // 初始容量夹在 [1, 16]。
    SpanBatch(int capacity) {
        // Example: a capacity of 0 starts at 1, and 100 starts at 16.
        int initSize = Math.max(1, Math.min(16, capacity));
        this.starts = new int[initSize];
        this.ends = new int[initSize];
        this.scales = new float[initSize];
        this.styles = new TextMetrics[initSize];
        this.texts = new ImmutableText[initSize];
    }
}

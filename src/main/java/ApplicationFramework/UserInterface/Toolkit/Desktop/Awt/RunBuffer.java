/*
 * Collects line runs through a TextFlowLayoutBuilder, counting them and tracking where the latest
 * run ends for building layouts.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextFlowLayout;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextFlowLayoutBuilder;

/// Accumulates line runs into a `TextFlowLayoutBuilder` and remembers where
/// the last added run ended.
final class RunBuffer {
    private final TextFlowLayoutBuilder glyphs;
    private int count;
    private int limit;
    long stamp;

    RunBuffer(int runCapacity, int lineLimit) {
        this.glyphs = TextFlowLayout.newBuilder(runCapacity, lineLimit);
    }

    final int getCount() {
        return count;
    }

    final void addRun(int start, int length, int width, int rtl) {
        glyphs.addLine(start, length, width, rtl);
        count++;
        // Overwritten by each run, not a maximum; addRun(10, 5, ...) leaves 15, and addExact
        // throws ArithmeticException if start plus length overflows int.
        limit = Math.addExact(start, length);
    }

    final TextFlowLayout runAt(int index, int text, boolean fromStart) {
        // With fromStart the caller's index is the limit; otherwise the end of the last added run
        // is used.
        int limit = (fromStart ? index : this.limit);
        return glyphs.build(limit, text, fromStart);
    }
}

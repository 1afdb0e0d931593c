/*
 * Describes an empty 0-to-0 offset range with a total height of 0.0. Every per-index query (local
 * offset, label, row offset) throws, while the global-offset mapping answers -1.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;

/** Metrics with no rows. */
final class EmptyVirtualMetrics implements VirtualMetrics {

    @Override
    public long getMinOffset() {
        return 0;
    }

    @Override
    public long getMaxOffset() {
        return 0;
    }

    @Override
    public long toLocalOffset(long index) {
        throw new IndexOutOfBoundsException();
    }

    @Override
    public long toGlobalOffset(long index) {
        return -1L;
    }

    @Override
    public void setLabel(long index, TextSink sink) {
        throw new IndexOutOfBoundsException();
    }

    @Override
    public double totalHeight() {
        return 0.0;
    }

    @Override
    public double scrollPosition() {
        // Reports 1.0 here, while the total height is 0.0.
        return 1.0;
    }

    @Override
    public double rowOffset(long index) {
        throw new IndexOutOfBoundsException();
    }
}

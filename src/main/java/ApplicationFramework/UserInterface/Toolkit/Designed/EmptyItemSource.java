/*
 * Presents an offset range from 0 to 0. Mapping any index to a local offset, or asking for its
 * label, throws IndexOutOfBoundsException, while mapping to a global offset answers -1 for every
 * input.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ItemSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;

/** An item source with no items. */
final class EmptyItemSource implements ItemSource {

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
}

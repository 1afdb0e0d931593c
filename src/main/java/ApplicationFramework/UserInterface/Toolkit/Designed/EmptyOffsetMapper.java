/*
 * Answers with an empty range from 0 to 0 and a size of 0. Lookups that need an existing local
 * position throw, while the two reverse-style queries answer -1.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.OffsetMapper;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;

/** An offset mapper with no content. */
final class EmptyOffsetMapper implements OffsetMapper {

    @Override
    public long getMinOffset() {
        return 0;
    }

    @Override
    public long getMaxOffset() {
        return 0;
    }

    @Override
    public long toLocalOffset(long source) {
        throw new IndexOutOfBoundsException();
    }

    @Override
    public long toGlobalOffset(long local) {
        // The reverse mapping does not fail: it answers -1 for any input, where toLocalOffset
        // throws.
        return -1L;
    }

    @Override
    public long size() {
        return 0;
    }

    @Override
    public long getLineStart(long local) {
        throw new IndexOutOfBoundsException();
    }

    @Override
    public long getLineEnd(long local) {
        // Line ends answer -1 for every offset, whereas getLineStart and getLineIndex throw, so a
        // caller probing line ends gets a sentinel rather than an exception.
        return -1L;
    }

    @Override
    public int getLineIndex(long local) {
        throw new IndexOutOfBoundsException();
    }

    @Override
    public void readInto(long local, TextSink sink) {
        // No local offset exists, so reading a position or writing a range always throws.
        throw new IndexOutOfBoundsException();
    }

    @Override
    public void writeRange(long localStart, long localEnd, TextSink sink) {
        throw new IndexOutOfBoundsException();
    }
}

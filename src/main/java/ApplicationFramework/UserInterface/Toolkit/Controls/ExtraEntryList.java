/*
 * Wraps an item source and may append one extra entry after the delegate's items. The entry's text
 * comes from a cache snapshot taken at construction. Its key is a long that the delegate does not
 * report as used. Position delegate.getEnd() is the appended slot: getEnd, getValueAt,
 * nextKeyAfter and writeValue all treat that position and extraIndex as a matched pair.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ItemSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

final class ExtraEntryList implements ItemSource {

    private static final int MAX_PROBES = 64;
    private static final long SEARCH_STEP = 0x9E3779B97F4A7C15L;

    private final ItemSource delegate;
    private final boolean extraPresent;
    private final long extraIndex;
    private final TextSource extraLine;

    ExtraEntryList(ItemSource delegate, CacheSource cache) {
        this.delegate = delegate;
        long end = delegate.getEnd();
        // The entry is added only with a non-null cache, a visible command and an end below
        // Long.MAX_VALUE, so that getEnd's end + 1 cannot overflow.
        boolean wantsEntry = cache != null
                && end < Long.MAX_VALUE
                && cache.getCommand().getPresentation().isVisible();
        Long index = wantsEntry ? findFreeKey(delegate) : null;
        this.extraPresent = index != null;
        this.extraIndex = extraPresent ? index : 0L;
        this.extraLine = extraPresent ? cache.getSnapshot() : null;
    }

    // Probes keys spread over the long range for one the delegate does not use.
    private static Long findFreeKey(ItemSource delegate) {
        long probe = Long.MIN_VALUE;
        for (int attempt = 0; attempt < MAX_PROBES; attempt++) {
            // A negative result from the delegate is taken to mean that probe is not one of its
            // keys.
            if (delegate.nextKeyAfter(probe) < 0L) {
                return probe;
            }
            // Long addition wraps on overflow, so the 64 probes keep spreading over the whole
            // range instead of stopping at the top.
            probe += SEARCH_STEP;
        }
        return null;
    }

    boolean hasExtra() {
        return extraPresent;
    }

    boolean isExtraAt(long key) {
        return extraPresent && key == extraIndex;
    }

    @Override
    public long getStart() {
        return delegate.getStart();
    }

    @Override
    public long getEnd() {
        long delegateEnd = delegate.getEnd();
        return extraPresent ? delegateEnd + 1 : delegateEnd;
    }

    @Override
    public long getValueAt(long key) {
        long delegateEnd = delegate.getEnd();
        if (extraPresent && key == delegateEnd) {
            return extraIndex;
        }
        return delegate.getValueAt(key);
    }

    @Override
    public long nextKeyAfter(long key) {
        // Maps the extra key to its slot, the position just past the delegate's items, which is
        // where getValueAt and writeValue serve it.
        if (isExtraAt(key)) {
            return delegate.getEnd();
        }
        return delegate.nextKeyAfter(key);
    }

    @Override
    public void writeValue(long key, TextSink sink) {
        long delegateEnd = delegate.getEnd();
        if (extraPresent && key == delegateEnd) {
            // The snapshot is written after begin(), the same opening ViewTextWriter uses for an
            // empty source.
            sink.begin();
            extraLine.writeTo(sink);
            return;
        }
        delegate.writeValue(key, sink);
    }
}

/*
 * Read-only underlines kept as parallel data sharing one index: a range index plus one kind byte
 * and one message per entry. Queries pass each overlapping index through UnderlineAdapter to the
 * sink, and that same index is the id messageAt takes.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Text;

import java.util.Objects;

/**
 * Immutable mapping of ranges to underline kinds and messages.
 */
public final class CodeUnderlines implements CaretStyle {

    static final NameKey[] KINDS = NameKey.values();

    final RangeIndex ranges;
    final byte[] kinds;
    private final CharSequence[] messages;

    CodeUnderlines(RangeIndex ranges, byte[] kinds, CharSequence[] messages) {
        this.ranges = ranges;
        this.kinds = kinds;
        this.messages = messages;
    }

    public static CodeUnderlinesBuilder builder() {
        return new CodeUnderlinesBuilder();
    }

    public long size() {
        return ranges.size();
    }

    @Override
    public void forEachUnderline(long start, long end, UnderlineSink sink) {
        UnderlineSink checked = Objects.requireNonNull(sink, "destination");
        UnderlineAdapter adapter = new UnderlineAdapter(this, checked);
        ranges.countOverlapping(start, end, adapter);
    }

    @Override
    public CharSequence messageAt(long id) {
        // Negative or too-large ids give an empty message, and the check also keeps the int cast
        // in range.
        if (id < 0L || id >= messages.length) {
            return "";
        }
        return messages[(int) id];
    }
}

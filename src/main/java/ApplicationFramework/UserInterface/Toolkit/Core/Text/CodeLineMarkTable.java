package ApplicationFramework.UserInterface.Toolkit.Core.Text;

import java.util.Objects;

/// Immutable table of marks: their ranges, kinds and messages.
public final class CodeLineMarkTable implements CodeLineMarks {

    static final CodeLineMark[] MARKS = CodeLineMark.allMarks();
    private static final MarkConsumer NO_OP = new NoOpMarkConsumer();

    final RangeIndex ranges;
    final byte[] kinds;
    private final CharSequence[] messages;

    /**
     * The arrays are kept as given, and the builder passes trimmed copies that it does not retain.
     */
    CodeLineMarkTable(final RangeIndex ranges, final byte[] kinds, final CharSequence[] messages) {
        this.ranges = ranges;
        this.kinds = kinds;
        this.messages = messages;
    }

    /// Starts a [CodeLineMarksBuilder].
    public static CodeLineMarksBuilder builder() {
        return new CodeLineMarksBuilder();
    }

    /// Returns the number of marks in the table.
    public long size() {
        return ranges.size();
    }

    @Override
    public void scanOverlapping(final long start, final long end, final MarkConsumer consumer) {
        final var c = Objects.requireNonNull(consumer, "destination");
        final var visitor = new MarkIndexVisitor(this, c);
        // The visit count is dropped, and an end before the start throws IllegalArgumentException.
        ranges.countOverlapping(start, end, visitor);
    }

    @Override
    public CharSequence describeLine(final long markIndex) {
        // An index outside the table gives an empty message instead of throwing, and the cast
        // happens only after the bounds check.
        return markIndex >= 0 && markIndex < messages.length ? messages[(int) markIndex] : "";
    }

    /// Runs the overlap query for `[start, end)` without a consumer and returns the number of index nodes it visited.
    int countOverlapping(final long start, final long end) {
        // NO_OP discards every mark, so only the visit count matters.
        final var visitor = new MarkIndexVisitor(this, NO_OP);
        return ranges.countOverlapping(start, end, visitor);
    }
}

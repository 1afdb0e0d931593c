package ApplicationFramework.UserInterface.Toolkit.Core.Text;

import java.util.Arrays;
import java.util.Objects;

/// Accumulates marks, interval by interval, to freeze them into a [CodeLineMarkTable].
///
/// Intervals may nest or overlap but must come in order of their starts. The builder can build
/// only once.
public final class CodeLineMarksBuilder {

    private final RangeBuilder ranges = new RangeBuilder();
    private byte[] kinds = new byte[16];
    private CharSequence[] messages = new CharSequence[16];
    private boolean building = true;

    CodeLineMarksBuilder() {
    }

    /// Records one mark, a half-open interval, with no message.
    public CodeLineMarksBuilder mark(final long start, final long end, final CodeLineMark kind) {
        return mark(start, end, kind, "");
    }

    /// Records one mark with its message.
    public CodeLineMarksBuilder mark(final long start, final long end, final CodeLineMark kind,
        final CharSequence message) {
        checkOpen();
        // Nulls are checked before the range is recorded, so a null argument never leaves a range
        // without a kind.
        final var k = Objects.requireNonNull(kind, "mark");
        final var text = Objects.requireNonNull(message, "message");
        final var index = ranges.add(start, end); // Validates and orders the interval, may throw.
        // These arrays grow in step with RangeBuilder, since both start at 16 and grow through 16,
        // 25 and 38.
        if (index == kinds.length) {
            final var grown = kinds.length + (kinds.length >> 1) + 1;
            kinds = Arrays.copyOf(kinds, grown);
            messages = Arrays.copyOf(messages, grown);
        }
        // The byte cast needs ordinals from 0 to 127 so each one reads back as an array index.
        kinds[index] = (byte) k.getOrdinal();
        // The message is stored as a String, so later edits to the caller's message do not reach
        // the table.
        messages[index] = text.toString();
        return this;
    }

    /// Freezes the recorded marks and their messages into a [CodeLineMarkTable].
    public CodeLineMarkTable build() {
        checkOpen();
        building = false;
        final var count = ranges.size();
        return new CodeLineMarkTable(ranges.build(), Arrays.copyOf(kinds, count), Arrays.copyOf(messages, count));
    }

    private void checkOpen() {
        if (!building) {
            throw new IllegalStateException("code line marks builder has already built its marks");
        }
    }

}

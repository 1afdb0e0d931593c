/*
 * Reads ranges of a fixed String for RunWriter callers, using long UTF-16 offsets. contains
 * accepts 0, the length, and any interior index that does not fall between a high and a low
 * surrogate. write checks a range with contains, then streams its chars one at a time into a sink.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Text;

import java.util.Objects;

/**
 * Snapshot reader over a validated string, created by {@link StringSource}.<br>
 */
public final class StringSnapshot implements RunWriter {

    StringSnapshot(String value) {
        this.value = value;
    }

    @Override
    public long size() {
        return this.value.length();
    }

    @Override
    public boolean contains(long index) {
        final var length = this.value.length();
        if (index < 0 || index > length) {
            return false;
        }
        if (index == 0 || index == length) {
            return true;
        }
        // toIntExact cannot throw here, because index is already known to lie within 0 to length.
        final var offset = Math.toIntExact(index);
        final var before = this.value.charAt(offset - 1);
        final var after = this.value.charAt(offset);
        return !Character.isHighSurrogate(before) || !Character.isLowSurrogate(after);
    }

    @Override
    public void write(long start, int size, TextSink destination) {
        Objects.requireNonNull(destination, "destination");
        final var end = start + size;
        // Both ends must be boundaries, so a range ending between the halves of a surrogate pair
        // is rejected. Negative sizes and ends past the string are refused as well.
        if (size < 0 || start < 0 || end > this.value.length() || !this.contains(start) || !this.contains(end)) {
            throw new IndexOutOfBoundsException("invalid string snapshot range");
        }
        // begin runs only after validation, so a rejected range leaves the sink untouched.
        destination.begin();
        final var startIndex = Math.toIntExact(start);
        final var endIndex = Math.toIntExact(end);
        for (var index = startIndex; index < endIndex; index++) {
            destination.append(this.value.charAt(index));
        }
    }

    private final String value;

}

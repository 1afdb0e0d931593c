package ApplicationFramework.UserInterface.Toolkit.Core.Text;

import java.util.Objects;

/**
 * One replacement in a batch of text edits: the range {@code [start, end)} of the current text and
 * the text put in its place.
 *
 * @param start       start of the replaced range
 * @param end         end of the replaced range, exclusive
 * @param replacement the text put in its place
 */
public record TextEdit(long start, long end, ImmutableText replacement) {

    public TextEdit {
        Objects.requireNonNull(replacement, "replacement");
        if (start < 0 || end < start) {
            throw new IndexOutOfBoundsException("Invalid text edit range [" + start + ", " + end + ")");
        }
    }

    // The accessors under the names the edit batches use.

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public ImmutableText getReplacement() {
        return replacement;
    }
}

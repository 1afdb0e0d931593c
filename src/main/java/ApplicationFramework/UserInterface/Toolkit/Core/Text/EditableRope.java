/*
 * Presents a rope, or no rope for empty text, as read-only text: its size, which offsets are valid
 * boundaries, and streaming a range into a TextSink. A write first goes through checkRange, which
 * rejects out-of-bounds ranges and any end that splits a UTF-16 surrogate pair. Only then does it
 * call begin on the sink and visit the rope's characters.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Text;

import java.util.Objects;

final class EditableRope implements RunWriter {

    final Rope rope;

    /// Creates a wrapper over an existing rope value.
    ///
    ///
    /// @param rope the backing rope tree root, or null for the empty textual view.
    EditableRope(Rope rope) {
        this.rope = rope;
    }

    @Override
    public long size() {
        return rope == null ? 0 : rope.totalLength;
    }

    @Override
    public boolean contains(long offset) {
        long size = size();
        if (offset < 0 || offset > size) return false;
        // Document boundaries split no pair.
        else if (offset == 0 || offset == size) return true;
        else {
            int current = Math.toIntExact(offset);
            char previous = rope.charAt(current - 1);
            char next = rope.charAt(current);
            // For example, a high surrogate at 4 followed by a low surrogate at 5 makes offset 5
            // invalid.
            return !Character.isHighSurrogate(previous) || !Character.isLowSurrogate(next);
        }
    }

    final void checkRange(long startOffset, long endOffset) {
        long currentSize = size();
        if (startOffset < 0 || endOffset < startOffset || endOffset > currentSize)
            throw new IndexOutOfBoundsException("Invalid editable text range [" + startOffset + ", " + endOffset + ")");
        if (!contains(startOffset))
            throw new IllegalArgumentException("start splits a UTF-16 surrogate pair at index " + startOffset);
        if (!contains(endOffset))
            throw new IllegalArgumentException("end splits a UTF-16 surrogate pair at index " + endOffset);
    }

    @Override
    public void write(long startOffset, int characterCount, TextSink destination) {
        Objects.requireNonNull(destination, "destination");
        if (characterCount < 0) throw new IllegalArgumentException("characterCount must not be negative");
        long endOffset = startOffset + characterCount;
        checkRange(startOffset, endOffset);
        int start = Math.toIntExact(startOffset);
        int end = Math.toIntExact(endOffset);
        // With a null rope only the range [0, 0) passes checkRange, so the sink is still begun but
        // receives no characters.
        destination.begin();
        if (rope != null) rope.visitChars(start, end, destination);
    }

}

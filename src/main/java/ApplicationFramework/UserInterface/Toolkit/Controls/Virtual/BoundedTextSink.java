package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;

// A text sink that accumulates into one buffer capped at 65536 characters. Characters appended
// once the buffer is full are dropped and flag an overflow. mark() records a position and the
// overflow state, and begin() truncates back to that position and restores the state.
final class BoundedTextSink implements TextSink {

    /**
     * The cap is 256 << 8 = 65536 characters, the same expression append() checks, so the two must
     * change together.
     */
    private final TextBuilder buffer =
        new TextBuilder(0, VirtualTextSource.CHUNK_SIZE << 8);
    /**
     * Buffer index that begin() truncates back to and length() counts from.
     */
    private int mark;
    /**
     * Overflow state at the time of mark(); begin() restores it, so a later overflow is forgotten.
     */
    private boolean savedOverflow;
    private boolean overflowed;

    // Remembers the current end of the buffer and the overflow state so begin() can return to them.
    final void mark() {
        this.mark = buffer.length();
        savedOverflow = overflowed;
    }

    // Appends a tab character.
    final void appendTab() {
        append('\t');
    }

    @Override
    public void begin() {
        // Truncate back to the mark and restore the overflow state saved with it.
        buffer.setLength(mark);
        overflowed = savedOverflow;
    }

    @Override
    public int length() {
        // Characters written since the mark.
        return buffer.length() - mark;
    }

    @Override
    public void append( char ch ) {
        // Once the whole buffer is full, drop the character and record the overflow.
        if ( buffer.length() >= ( VirtualTextSource.CHUNK_SIZE << 8 ) ) {
            overflowed = true;
            return;
        }
        buffer.append( ch );
    }

    /**
     * True once a character has been dropped since the last mark(), or earlier if it was already
     * set when mark() ran.
     */
    final boolean isOverflowed() {
        return overflowed;
    }

    // Total number of characters held in the buffer.
    final int totalLength() {
        return buffer.length();
    }

    final char[] chars() {
        return buffer.getBuffer();
    }

    final int capacity() {
        return buffer.offset();
    }
}

/*
 * A TextSink that fills a char array of fixed length and turns it into a String only when exactly
 * that many chars were written.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;

final class TextSnapshotWriter implements TextSink {

    private final char[] chars;
    private int written;

    TextSnapshotWriter(int length) {
        this.chars = new char[length];
    }

    @Override
    public void begin() {
        // Rewinds without clearing the array; later appends overwrite the old chars.
        written = 0;
    }

    @Override
    public int length() { return written; }

    @Override
    public void append(char value) {
        // Writing past the length throws here, and toText throws on a short write, so a returned
        // String always has the size given to the constructor.
        if (written == chars.length) {
            throw new IllegalStateException(
                "text snapshot wrote more than its length");
        }
        chars[written] = value;
        ++written;
    }

    final String toText() {
        if (written != chars.length) {
            throw new IllegalStateException(
                "text snapshot wrote less than its length");
        }
        return new String(chars);
    }
}

/*
 * The sink through which TextBlock.ensureDecoded fills the block's buffer. beginDecoding resets
 * the buffer and opens a decoding window, and endDecoding closes it. Every sink method throws
 * IllegalStateException outside that window, so a TextSource that keeps the sink cannot write
 * after writeTo returns. A second beginDecoding before endDecoding also throws, so decoding the
 * same block cannot start again from inside writeTo.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;
import java.util.Objects;

final class TextBlockDestination implements TextSink {

    private boolean decoding;
    final TextBlock owner;

    TextBlockDestination(TextBlock owner) {
        Objects.requireNonNull(owner);
        this.owner = owner;
    }

    final void beginDecoding() {
        if (decoding) {
            throw new IllegalStateException(
                "text block decoding must not be reentrant");
        }
        owner.buffer.begin();
        decoding = true;
    }

    final void endDecoding() {
        decoding = false;
    }

    @Override
    public void begin() {
        checkDecoding();
        // Lets the source restart its output; characters appended earlier in this decoding are
        // dropped.
        owner.buffer.begin();
    }

    @Override
    public int length() {
        checkDecoding();
        return owner.buffer.length();
    }

    @Override
    public void append(char value) {
        checkDecoding();
        checkAdditionalLength(1);
        owner.buffer.append(value);
    }

    @Override
    public void appendSequence(CharSequence value) {
        checkDecoding();
        Objects.requireNonNull(value, "value");
        // The length is read once and passed on, so the checked count and the appended count are
        // the same.
        int additionalLength = value.length();
        checkAdditionalLength(additionalLength);
        owner.buffer.appendSequence(value, additionalLength);
    }

    @Override
    public void appendChars(
        char[] value, int offset, int count) {
        checkDecoding();
        checkAdditionalLength(count);
        owner.buffer.appendChars(value, offset, count);
    }

    @Override
    public void appendAscii(
        byte[] units, int offset, int count) {
        checkDecoding();
        checkAdditionalLength(count);
        owner.buffer.appendAscii(units, offset, count);
    }

    /**
     * Rejects only negative counts; offsets and array bounds are not checked here.
     */
    private void checkAdditionalLength(int additionalLength) {
        if (additionalLength < 0) {
            throw new IllegalArgumentException(
                "additionalLength must not be negative");
        }
    }

    private void checkDecoding() {
        if (decoding) return;
        throw new IllegalStateException(
            "TextDestination cannot be retained after "
                + "TextSource returns");
    }
}

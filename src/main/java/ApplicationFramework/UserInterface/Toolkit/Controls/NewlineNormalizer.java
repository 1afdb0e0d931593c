/*
 * Collects characters into a builder while turning each CR and each CRLF into a single LF, and
 * hands the result out as immutable text.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.ImmutableText;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;

final class NewlineNormalizer implements TextSink {
    private final TextBuilder buffer;
    /**
     * Set after a CR so that a directly following LF is dropped; e.g. CR, CR, LF becomes two LFs,
     * since the second CR clears the flag before setting it again.
     */
    private boolean afterCarriageReturn;

    NewlineNormalizer(int capacityHint) {
        buffer = new TextBuilder(0, capacityHint);
    }

    @Override
    public void begin() {
        buffer.begin();
        // Clearing the flag keeps a CR at the end of earlier text from swallowing a leading LF of
        // the next text.
        afterCarriageReturn = false;
    }

    @Override
    public int length() {
        return buffer.length();
    }

    // CR and CRLF both end up as a single LF.
    @Override
    public void append(char value) {
        if (afterCarriageReturn) {
            afterCarriageReturn = false;
            if (value == '\n') {
                return;
            }
        }
        if (value == '\r') {
            buffer.append('\n');
            afterCarriageReturn = true;
        } else {
            buffer.append(value);
        }
    }

    ImmutableText snapshot() {
        return ImmutableText.ofRange(buffer.getBuffer(), buffer.offset(), buffer.length());
    }
}

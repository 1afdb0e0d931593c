/*
 * Wraps a String as a TextSource. writeTo streams it into a sink without any check, while snapshot
 * first scans for unpaired surrogates and only then returns a StringSnapshot over the same string.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Text;

/**
 * Source backed by a string; its snapshot validates surrogate pairs first.<br>
 */
public final class StringSource implements TextSource {

    StringSource(String value) {
        this.value = value;
    }

    @Override
    public RunWriter snapshot() {
        for (int index = 0, length = this.value.length(); index < length; index++) {
            final var value = this.value.charAt(index);
            if (Character.isHighSurrogate(value)) {
                // The pre-increment consumes the low half, so it is not re-examined as a lone low
                // surrogate. A high surrogate in the last position fails.
                if (++index >= length || !Character.isLowSurrogate(this.value.charAt(index))) {
                    throw new IllegalArgumentException("text contains an unpaired high surrogate");
                }
            } else if (Character.isLowSurrogate(value)) {
                throw new IllegalArgumentException("text contains an unpaired low surrogate");
            }
        }
        return new StringSnapshot(this.value);
    }

    @Override
    public void writeTo(TextSink destination) {
        destination.begin();
        destination.appendSequence(this.value);
    }

    private final String value;

}

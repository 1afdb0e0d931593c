/*
 * Wraps any CharSequence as a TextSource. writeTo calls begin on the sink, then appends the
 * sequence one char at a time. The sequence is kept by reference, so later changes to a mutable
 * sequence appear in later writes.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Text;

/** Streams a character sequence to a sink.<br> */
public final class CharSequenceSource implements TextSource {

    CharSequenceSource(CharSequence value) {
        this.value = value;
    }

    @Override
    public void writeTo(TextSink destination) {
        destination.begin();
        destination.appendSequence(this.value);
    }

    private final CharSequence value;

}

package ApplicationFramework.UserInterface.Toolkit.Core.Text;

import java.util.Objects;

/**
 * Source that writes its text to a {@link TextSink}.<br>
 */
@FunctionalInterface
public interface TextSource {

    /**
     * Writes the text to the destination.<br>
     *
     * @param destination sink receiving the text
     */
    public void writeTo(TextSink destination);

    /**
     * Returns a snapshot reader of the text, or null when this source offers none.<br>
     *
     * @return snapshot reader or null<br>
     *         snapshot reader or null
     */
    public default RunWriter snapshot() {
        // Null tells callers to fall back to writeTo; only StringSource overrides this here.
        return null;
    }

    /** Wraps a character sequence as a source.<br> */
    public static TextSource of(CharSequence value) {
        if (value == null) {
            throw new NullPointerException("value");
        }
        // Only Strings get a source that offers a snapshot; other sequences get none.
        return value instanceof String text ? new StringSource(text) : new CharSequenceSource(value);
    }

    /** Wraps a byte range of a Utf8Text region as a source.<br> */
    public static TextSource ofUtf8Region(Utf8Text region, int start, int count) {
        final var checkedRegion = Objects.requireNonNull(region, "region");
        // Checked against capacity with subtraction so start + count cannot overflow.
        if (start < 0 || count < 0 || start > checkedRegion.capacity() - count) {
            throw new IndexOutOfBoundsException("Invalid UTF-8 byte range");
        }
        return new Utf8RegionSource(checkedRegion, start, count);
    }

}

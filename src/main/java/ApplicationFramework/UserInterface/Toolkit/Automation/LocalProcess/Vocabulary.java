/*
 * Translates toolkit values to protocol tags and back through two caller-supplied maps, one per
 * direction, and raises WireFrameException for anything the matching map does not hold.
 */
package ApplicationFramework.UserInterface.Toolkit.Automation.LocalProcess;

import java.util.Map;
import java.util.Objects;

/**
 * Bidirectional mapping between protocol tags and toolkit values.
 *
 * @param <T> toolkit value type
 * @param <K> protocol tag key type
 */
final class Vocabulary<T, K> {
    private final Map<T, K> valueToTag;
    private final Map<K, T> tagToValue;
    private final String tagErrorPrefix;
    private final String valueErrorPrefix;

    Vocabulary(Map<T, K> valueToTag, Map<K, T> tagToValue,
               String tagErrorPrefix, String valueErrorPrefix) {
        this.valueToTag = valueToTag;
        this.tagToValue = tagToValue;
        this.tagErrorPrefix = tagErrorPrefix;
        this.valueErrorPrefix = valueErrorPrefix;
    }

    /**
     * A null value raises NullPointerException; a value with no entry, or one mapped to null,
     * raises WireFrameException whose message is valueErrorPrefix followed by the value.
     */
    final K tagFor(T value) {
        Objects.requireNonNull(value, "vocabulary value");
        K tag = valueToTag.get(value);
        if (tag == null) {
            throw new WireFrameException(valueErrorPrefix + value);
        }
        return tag;
    }

    /**
     * Mirrors tagFor in the other direction and uses tagErrorPrefix for the message.
     */
    final T valueFor(K tag) {
        Objects.requireNonNull(tag, "vocabulary tag");
        T value = tagToValue.get(tag);
        if (value == null) {
            throw new WireFrameException(tagErrorPrefix + tag);
        }
        return value;
    }

    /**
     * Counts only the tag-to-value map's entries.
     */
    final int size() {
        return tagToValue.size();
    }
}

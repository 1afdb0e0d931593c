/*
 * Collects scalar codecs and freezes them into a ScalarCodecTable. Registration rejects a second
 * codec for the same type or the same tag, so both lookup directions stay one-to-one. build checks
 * the collected codecs against the declared types and returns copies, so later registrations
 * cannot change a table that has already been built.
 */
package ApplicationFramework.UserInterface.Toolkit.Automation.LocalProcess;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticScalarType;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Objects;

final class ScalarCodecRegistry {

    /**
     * Keyed by reference identity rather than equals, since scalar types are compared as distinct
     * instances.
     */
    private final IdentityHashMap<SemanticScalarType<?>, ScalarCodec> byType;
    private final Map<Integer, ScalarCodec> byTag;

    ScalarCodecRegistry() {
        byType = new IdentityHashMap<>();
        byTag = new HashMap<>();
    }

    void register(ScalarCodec codec) {
        Objects.requireNonNull(codec, "semantic scalar codec");
        SemanticScalarType<?> type = codec.getScalarType();
        int tag = codec.getTag();
        // Both duplicate checks run before either map is written, so a rejected codec leaves the
        // registry unchanged.
        if (byType.containsKey(type)) {
            throw new IllegalStateException(
                    "duplicate semantic scalar type: " + type);
        }
        if (byTag.containsKey(tag)) {
            throw new IllegalStateException(
                    "duplicate semantic scalar type tag: " + tag);
        }
        byType.put(type, codec);
        byTag.put(tag, codec);
    }

    ScalarCodecTable build(SemanticScalarType<?>[] declaredTypes) {
        // The size check plus the containment loop ensure the count matches and every declared
        // type has a codec. For example, three registered codecs against three declared types pass
        // only if each declared type is among them.
        if (byType.size() != declaredTypes.length) {
            throw new IllegalStateException(
                    "semantic scalar registry does not match its declared values");
        }
        for (SemanticScalarType<?> type : declaredTypes) {
            if (!byType.containsKey(type)) {
                throw new IllegalStateException(
                        "semantic scalar registry omits " + type);
            }
        }
        // The copies decouple the table from this registry; Map.copyOf also makes the tag map
        // immutable.
        IdentityHashMap<SemanticScalarType<?>, ScalarCodec> typesCopy =
                new IdentityHashMap<>(byType);
        Map<Integer, ScalarCodec> tagsCopy = Map.copyOf(byTag);
        return new ScalarCodecTable(typesCopy, tagsCopy);
    }
}

/*
 * Answers lookups in both directions between semantic scalar types and their wire codecs, using
 * the maps produced by ScalarCodecRegistry.build. A type lookup serves encoding, where the tag and
 * writer come from the type. A tag lookup serves decoding, where the tag read from the wire
 * selects the codec. An unknown type or tag raises WireFrameException rather than returning null.
 */
package ApplicationFramework.UserInterface.Toolkit.Automation.LocalProcess;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticScalarType;

import java.util.Map;
import java.util.Objects;

final class ScalarCodecTable {

    private final Map<SemanticScalarType<?>, ScalarCodec> byType;
    private final Map<Integer, ScalarCodec> byTag;

    ScalarCodecTable(
            Map<SemanticScalarType<?>, ScalarCodec> byType,
            Map<Integer, ScalarCodec> byTag) {
        // The maps are stored as given; the registry hands in copies it no longer holds.
        this.byType = byType;
        this.byTag = byTag;
    }

    int tagOf(SemanticScalarType<?> type) {
        return codecForType(type).getTag();
    }

    private SemanticScalarType<?> typeOf(int tag) {
        return codecForTag(tag).getScalarType();
    }

    ScalarCodec codecForType(SemanticScalarType<?> type) {
        // A null type fails immediately with a NullPointerException naming the parameter, not as
        // an unregistered type.
        Objects.requireNonNull(type, "semantic scalar type");
        ScalarCodec codec = byType.get(type);
        if (codec == null) {
            throw new WireFrameException(
                    "unregistered semantic scalar type: " + type);
        }
        return codec;
    }

    /**
     * A tag with no codec is treated as bad wire data and raises WireFrameException.
     */
    ScalarCodec codecForTag(int tag) {
        ScalarCodec codec = byTag.get(tag);
        if (codec == null) {
            throw new WireFrameException(
                    "unknown semantic scalar type ordinal: " + tag);
        }
        return codec;
    }
}

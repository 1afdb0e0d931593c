package ApplicationFramework.UserInterface.Toolkit.Automation.LocalProcess;

import ApplicationFramework.UserInterface.Toolkit.Controls.DatePrecision;
import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.KeyName;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.RowSelectionOperation;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyExposure;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRelationshipType;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticResultStatus;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticScalarType;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SnapshotAdvanceStatus;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.TableContentStatus;

/**
 * The wire forms of the semantic constants that LocalSemanticCodec writes and reads. Statuses go
 * as their names, roles, relationship types and exposures as their ordinals, date precisions and
 * row-selection operations as one byte holding the ordinal. Client and server share this class, so
 * each form only has to agree with itself; an unknown form on the read side is a malformed frame.
 */
final class SemanticCodecs {

    /** One codec per scalar type; each type's ordinal is its wire tag. */
    private static final ScalarCodecTable SCALARS = scalarCodecs();

    private SemanticCodecs() {
    }

    private static ScalarCodecTable scalarCodecs() {
        ScalarCodecRegistry registry = new ScalarCodecRegistry();
        registry.register(new BooleanScalarCodec(SemanticScalarType.BOOLEAN.getOrdinal()));
        registry.register(new IntScalarCodec(SemanticScalarType.INTEGER.getOrdinal()));
        registry.register(new LongScalarCodec(SemanticScalarType.LONG.getOrdinal()));
        registry.register(new ObjectScalarCodec(SemanticScalarType.STRING.getOrdinal()));
        registry.register(new TextScalarCodec(SemanticScalarType.TEXT.getOrdinal()));
        registry.register(new LongArrayScalarCodec(SemanticScalarType.KEY_SEQUENCE.getOrdinal()));
        return registry.build(SemanticScalarType.values());
    }

    /** At most one relationship of each type has a given source node. */
    static int relationshipsPerNode() {
        return SemanticRelationshipType.values().length;
    }

    static String encode(SnapshotAdvanceStatus status) {
        return status.name();
    }

    static SnapshotAdvanceStatus decodeAdvanceStatus(String name) {
        return byName(name, SnapshotAdvanceStatus.values(), "snapshot status");
    }

    static String encode(SemanticResultStatus status) {
        return status.name();
    }

    static SemanticResultStatus decodeLabelId(String name) {
        return byName(name, SemanticResultStatus.values(), "semantic result status");
    }

    static String encode(TableContentStatus status) {
        return status.name();
    }

    static TableContentStatus decodeTableContentStatus(String name) {
        return byName(name, TableContentStatus.allStatuses(), "table content status");
    }

    /** Every role is a SemanticRole constant (see Role). */
    static int encode(Role role) {
        return ((SemanticRole) role).getOrdinal();
    }

    static Role decodeRole(int ordinal) {
        return byOrdinal(ordinal, SemanticRole.values(), "semantic role");
    }

    static int encode(SemanticRelationshipType type) {
        return type.getOrdinal();
    }

    static SemanticRelationshipType decodeRelationshipType(int ordinal) {
        return byOrdinal(ordinal, SemanticRelationshipType.values(), "semantic relationship type");
    }

    static int encode(SemanticPropertyExposure exposure) {
        return exposure.getOrdinal();
    }

    static SemanticPropertyExposure decodeKeyKind(int ordinal) {
        return byOrdinal(ordinal, SemanticPropertyExposure.values(), "semantic property exposure");
    }

    static int encode(SemanticScalarType<?> type) {
        return SCALARS.tagOf(type);
    }

    static void writeValue(RequestWriter writer, SemanticScalarType<?> type, Object value) {
        SCALARS.codecForType(type).writeValue(writer, value);
    }

    /** Reads a value of the scalar type with this wire tag and puts it into the builder. */
    static void readProperty(ResponseReader reader, int tag, KeyName name, SemanticPropertyExposure exposure,
            SemanticsBuilder builder) {
        SCALARS.codecForTag(tag).readValue(reader, name, exposure, builder);
    }

    static int encode(DatePrecision precision) {
        return precision.getOrdinal();
    }

    static DatePrecision decodeDatePrecision(int ordinal) {
        return byOrdinal(ordinal, DatePrecision.getAll(), "date precision");
    }

    static int encode(RowSelectionOperation operation) {
        return operation.getOrdinal();
    }

    static RowSelectionOperation decodeRowSelectionOperation(int ordinal) {
        return byOrdinal(ordinal, RowSelectionOperation.allOperations(), "row selection operation");
    }

    private static <T extends NamedOrdinal> T byName(String name, T[] values, String what) {
        for (T value : values) {
            if (value.name().equals(name)) {
                return value;
            }
        }
        throw new WireFrameException("unknown " + what + ": " + name);
    }

    /** The values arrays are in ordinal order. */
    private static <T extends NamedOrdinal> T byOrdinal(int ordinal, T[] values, String what) {
        if (ordinal < 0 || ordinal >= values.length) {
            throw new WireFrameException("unknown " + what + " ordinal: " + ordinal);
        }
        return values[ordinal];
    }
}

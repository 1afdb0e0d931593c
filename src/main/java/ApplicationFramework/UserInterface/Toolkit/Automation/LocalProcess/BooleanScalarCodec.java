/*
 * Encodes and decodes boolean semantic properties for the local automation wire format. It is the
 * ScalarCodec bound to SemanticScalarType.BOOLEAN, under a tag chosen by whoever builds it.
 * Writing casts the value through the scalar type and emits a single boolean. Reading takes a
 * single boolean and stores it in the builder under a key made from the given name and exposure.
 */
package ApplicationFramework.UserInterface.Toolkit.Automation.LocalProcess;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.KeyName;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticKey;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyExposure;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticScalarType;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsBuilder;

final class BooleanScalarCodec extends ScalarCodec {

    BooleanScalarCodec(int tag) {
        super(SemanticScalarType.BOOLEAN, tag);
    }

    @Override
    void writeValue(RequestWriter writer, Object value) {
        boolean content = SemanticScalarType.BOOLEAN.cast(value);
        writer.writeBoolean(content);
    }

    @Override
    void readValue(
            ResponseReader reader,
            KeyName name,
            SemanticPropertyExposure exposure,
            SemanticsBuilder builder) {
        // Only the boolean itself is consumed here; the name and exposure arrive already decoded,
        // so the reader must be positioned exactly on the value.
        builder.put(
                new SemanticKey<Boolean>(name, SemanticScalarType.BOOLEAN, exposure),
                reader.readBoolean());
    }
}

/*
 * Encodes and decodes long semantic properties as a single long, the ScalarCodec for
 * SemanticScalarType.LONG. Writing casts the value through the scalar type and emits it with
 * writeLong. Reading takes one long and stores it in the builder under a key made from the
 * supplied name and exposure.
 */
package ApplicationFramework.UserInterface.Toolkit.Automation.LocalProcess;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.KeyName;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticKey;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyExposure;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticScalarType;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsBuilder;

final class LongScalarCodec extends ScalarCodec {

    LongScalarCodec(int tag) {
        super(SemanticScalarType.LONG, tag);
    }

    @Override
    void writeValue(RequestWriter writer, Object value) {
        // The cast result is unboxed, so the writer always receives a primitive long.
        long content = SemanticScalarType.LONG.cast(value);
        writer.writeLong(content);
    }

    @Override
    void readValue(
            ResponseReader reader,
            KeyName name,
            SemanticPropertyExposure exposure,
            SemanticsBuilder builder) {
        builder.put(
                new SemanticKey<Long>(name, SemanticScalarType.LONG, exposure),
                reader.readLong());
    }
}

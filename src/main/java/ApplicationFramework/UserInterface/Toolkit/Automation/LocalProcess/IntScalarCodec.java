/*
 * Encodes and decodes integer semantic properties as a single int, the ScalarCodec for
 * SemanticScalarType.INTEGER. Writing casts the value through the scalar type and emits it with
 * writeInt. Reading takes one int and stores it in the builder under a key made from the supplied
 * name and exposure.
 */
package ApplicationFramework.UserInterface.Toolkit.Automation.LocalProcess;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.KeyName;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticKey;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyExposure;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticScalarType;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsBuilder;

final class IntScalarCodec extends ScalarCodec {

    IntScalarCodec(int tag) {
        super(SemanticScalarType.INTEGER, tag);
    }

    @Override
    void writeValue(RequestWriter writer, Object value) {
        // The cast result is unboxed into an int, so exactly four bytes' worth of int is handed to
        // the writer regardless of the boxed type.
        int content = SemanticScalarType.INTEGER.cast(value);
        writer.writeInt(content);
    }

    @Override
    void readValue(
            ResponseReader reader,
            KeyName name,
            SemanticPropertyExposure exposure,
            SemanticsBuilder builder) {
        builder.put(
                new SemanticKey<Integer>(name, SemanticScalarType.INTEGER, exposure),
                reader.readInt());
    }
}

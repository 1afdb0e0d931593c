/*
 * Encodes and decodes string semantic properties, as the ScalarCodec for
 * SemanticScalarType.STRING. Writing casts the value through the scalar type and hands it to
 * writeString. Reading takes one string and stores it in the builder under a key made from the
 * supplied name and exposure.
 */
package ApplicationFramework.UserInterface.Toolkit.Automation.LocalProcess;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.KeyName;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticKey;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyExposure;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticScalarType;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsBuilder;

final class ObjectScalarCodec extends ScalarCodec {

    ObjectScalarCodec(int tag) {
        super(SemanticScalarType.STRING, tag);
    }

    @Override
    void writeValue(RequestWriter writer, Object value) {
        writer.writeString(SemanticScalarType.STRING.cast(value));
    }

    @Override
    void readValue(
            ResponseReader reader,
            KeyName name,
            SemanticPropertyExposure exposure,
            SemanticsBuilder builder) {
        // Only the string itself is consumed; the name and exposure arrive already decoded, so the
        // reader must be positioned exactly on the value.
        builder.put(
                new SemanticKey(
                        name,
                        SemanticScalarType.STRING,
                        exposure),
                reader.readString());
    }
}

/*
 * Encodes and decodes text semantic properties, as the ScalarCodec for SemanticScalarType.TEXT.
 * Writing casts the value and sends only its text() string through writeString. Reading delegates
 * to LocalSemanticCodec.readText to rebuild the value and stores it in the builder under a key
 * made from the supplied name and exposure.
 */
package ApplicationFramework.UserInterface.Toolkit.Automation.LocalProcess;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.KeyName;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticKey;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyExposure;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticScalarType;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsBuilder;

final class TextScalarCodec extends ScalarCodec {

    TextScalarCodec(int tag) {
        super(SemanticScalarType.TEXT, tag);
    }

    @Override
    void writeValue(RequestWriter writer, Object value) {
        // Only the string returned by text() goes on the wire; any other state of the value is not
        // written.
        writer.writeString(SemanticScalarType.TEXT.cast(value).text());
    }

    @Override
    void readValue(
            ResponseReader reader,
            KeyName name,
            SemanticPropertyExposure exposure,
            SemanticsBuilder builder) {
        builder.put(
                new SemanticKey(
                        name,
                        SemanticScalarType.TEXT,
                        exposure),
                LocalSemanticCodec.readText(reader));
    }
}

/*
 * Defines the common shape of the per-type codecs: each binds one SemanticScalarType to an integer
 * wire tag. Subclasses write a value after casting it through their type and read a value straight
 * into a SemanticsBuilder. The registry and table look codecs up through getScalarType and getTag.
 */
package ApplicationFramework.UserInterface.Toolkit.Automation.LocalProcess;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.KeyName;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyExposure;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticScalarType;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsBuilder;

abstract class ScalarCodec {

    private final SemanticScalarType<?> scalarType;
    /**
     * The integer that identifies this codec's type on the wire; the registry requires it to be
     * unique.
     */
    private final int tag;

    ScalarCodec(SemanticScalarType<?> type, int wireTag) {
        scalarType = type;
        tag = wireTag;
    }

    final SemanticScalarType<?> getScalarType() {
        return scalarType;
    }

    final int getTag() {
        return tag;
    }

    abstract void writeValue(RequestWriter writer, Object value);

    /**
     * Reads only the value; the name and exposure have already been decoded by the caller.
     */
    abstract void readValue(
            ResponseReader reader,
            KeyName name,
            SemanticPropertyExposure exposure,
            SemanticsBuilder builder);
}

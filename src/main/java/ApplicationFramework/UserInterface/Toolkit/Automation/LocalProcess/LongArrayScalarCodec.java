/*
 * Encodes and decodes key-sequence semantic properties, as the ScalarCodec for
 * SemanticScalarType.KEY_SEQUENCE. On the wire a sequence is an int count followed by that many
 * longs, one per key in order. Reading turns the array of longs back into a KeySequence and stores
 * it in the builder under a key made from the supplied name and exposure.
 */
package ApplicationFramework.UserInterface.Toolkit.Automation.LocalProcess;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.KeyName;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.KeySequence;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticKey;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyExposure;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticScalarType;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsBuilder;

final class LongArrayScalarCodec extends ScalarCodec {

    LongArrayScalarCodec(int tag) {
        super(SemanticScalarType.KEY_SEQUENCE, tag);
    }

    @Override
    void writeValue(RequestWriter writer, Object value) {
        KeySequence sequence = SemanticScalarType.KEY_SEQUENCE.cast(value);
        int length = sequence.size();
        // The count is written before the keys so the reader can size its array before reading any
        // of them.
        writer.writeInt(length);
        for (int index = 0; index < length; ++index) {
            writer.writeLong(sequence.keyAt(index));
        }
    }

    @Override
    void readValue(
            ResponseReader reader,
            KeyName name,
            SemanticPropertyExposure exposure,
            SemanticsBuilder builder) {
        // Passes 65535 as the bound on the count read, together with a label naming that count.
        long[] values = reader.readLongArray(
                65535,
                "semantic key count");
        // Using the full array length as the prefix length keeps every key that was read.
        KeySequence sequence = KeySequence.prefixOf(values, values.length);
        builder.put(
                new SemanticKey<KeySequence>(
                        name,
                        SemanticScalarType.KEY_SEQUENCE,
                        exposure),
                sequence);
    }
}

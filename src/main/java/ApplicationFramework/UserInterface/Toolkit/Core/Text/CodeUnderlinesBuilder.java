/*
 * Collects underlines into parallel arrays indexed by the index the range builder returns, then
 * freezes them once into CodeUnderlines; after build, any further add or build throws.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Text;

import java.util.Arrays;
import java.util.Objects;

/**
 * Builder for immutable code underlines.
 */
public final class CodeUnderlinesBuilder {

    private final RangeBuilder ranges = new RangeBuilder();
    private byte[] kinds = new byte[16];
    private CharSequence[] messages = new CharSequence[16];
    private boolean building = true;

    CodeUnderlinesBuilder() {}

    public CodeUnderlinesBuilder add(long start, long end, NameKey kind, CharSequence message) {
        checkNotBuilt();
        // Both arguments are checked before the range is added, so a null argument leaves no range
        // without a kind.
        NameKey k = Objects.requireNonNull(kind, "underline");
        CharSequence m = Objects.requireNonNull(message, "message");
        int index = this.ranges.add(start, end);
        // Arrays grow by half plus one (16 to 25 to 38), and only when the index equals the
        // length, so indexes must arrive in sequence from 0.
        if (index == kinds.length) {
            int newLength = kinds.length + (kinds.length >> 1) + 1;
            kinds = Arrays.copyOf(kinds, newLength);
            messages = Arrays.copyOf(messages, newLength);
        }
        kinds[index] = (byte) k.getOrdinal();
        // Stored as a String copy, so later edits to a mutable message do not show in the built
        // underlines.
        messages[index] = m.toString();
        return this;
    }

    public CodeUnderlines build() {
        checkNotBuilt();
        building = false;
        int rangeCount = ranges.size();
        RangeIndex rangeIndex = ranges.build();
        byte[] immutableKinds = Arrays.copyOf(kinds, rangeCount);
        CharSequence[] immutableMessages = Arrays.copyOf(messages, rangeCount);
        return new CodeUnderlines(rangeIndex, immutableKinds, immutableMessages);
    }

    private void checkNotBuilt() {
        if (!building) {
            throw new IllegalStateException("code underlines builder has already built its underlines");
        }
    }
}

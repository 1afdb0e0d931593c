/*
 * Names the LONG value type, ordinal 2, whose inherited coercion accepts only Long instances.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

final class LongValueType extends LongValueBase {
    LongValueType() {
        super("LONG", 2);
    }

    @Override
    public void acceptLong(long value) {
    }
}

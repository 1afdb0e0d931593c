/*
 * Renders the integer in record.ints at a fixed index with Integer.toString, always giving a
 * present result; for example, 12 renders as "12".
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import java.util.Optional;

/** Renders a numeric slot's integer. */
final class IntegerBinding
        extends ValidationCheck {

    private final int index;

    IntegerBinding(int index) {
        this.index = index;
    }

    @Override
    Optional<String> findMessage(RecordState record) {
        return Optional.of(Integer.toString(record.ints[index]));
    }
}

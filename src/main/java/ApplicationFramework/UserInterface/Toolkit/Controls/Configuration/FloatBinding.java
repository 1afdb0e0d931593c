/*
 * Renders the decimal in record.floats at a fixed index through ValueRenderer.floatText, always
 * giving a present result, never an empty one.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import java.util.Optional;

/** Renders a decimal slot's value. */
final class FloatBinding
        extends ValidationCheck {

    private final int index;

    FloatBinding(int index) {
        this.index = index;
    }

    @Override
    Optional<String> findMessage(RecordState record) {
        return Optional.of(ValueRenderer.floatText(record.floats[index]));
    }
}

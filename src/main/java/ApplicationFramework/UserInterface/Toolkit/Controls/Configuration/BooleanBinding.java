/*
 * Turns one boolean slot into text: findMessage reads record.flags at its fixed index and always
 * returns "true" or "false", never an empty result.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import java.util.Optional;

/** Renders a boolean slot's flag. */
final class BooleanBinding
        extends ValidationCheck {

    private final int index;

    BooleanBinding(int index) {
        this.index = index;
    }

    @Override
    Optional<String> findMessage(RecordState record) {
        return Optional.of(Boolean
                .toString(record.flags[index]));
    }
}

/*
 * Base for record-state checks; findMessageFor falls back to findMessage unless a subclass
 * overrides it.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import java.util.Optional;

abstract class ValidationCheck {

    abstract Optional<String> findMessage(RecordState state);

    Optional<String> findMessageFor(RecordState state) {
        return findMessage(state);
    }

}

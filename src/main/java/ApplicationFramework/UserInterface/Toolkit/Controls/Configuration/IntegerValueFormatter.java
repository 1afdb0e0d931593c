/*
 * Always yields a message, which is the decimal text of the state's first integer, ints[0]. No
 * condition is checked first.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import java.util.Optional;

final class IntegerValueFormatter extends ValidationCheck {

    @Override
    Optional<String> findMessage(RecordState state) {
        return Optional.of(Integer.toString(state.ints[0]));
    }
}

/*
 * Returns a present Optional for every state, holding the first long of the RecordState as decimal
 * text.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import java.util.Optional;

final class CycleDefaultMapper extends ValidationCheck {
    @Override
    Optional<String> findMessage(RecordState state) {
        return Optional.of(Long.toString(state.longs[0]));
    }
}

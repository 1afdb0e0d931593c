/*
 * Checks one slot of a record state's choices array; when the slot is set, it returns the tag that
 * ValueRenderer gives that value from the border-style table.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.UnderlineStyle;

import java.util.Optional;

final class IndexedCheck extends ValidationCheck {

    private final int index;

    IndexedCheck(int index) {
        this.index = index;
    }

    @Override
    Optional<String> findMessage(RecordState state) {
        // An index outside the array throws; an empty (null) slot yields no message.
        UnderlineStyle value = state.choices[index];
        if (value == null) return Optional.empty();
        return Optional.of(ValueRenderer.tagOf(ConfigOption.borderStylesByName, value));
    }

}

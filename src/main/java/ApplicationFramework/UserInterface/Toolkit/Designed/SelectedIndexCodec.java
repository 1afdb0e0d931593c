/*
 * Translates the selection between an option id, which the selector holds, and a zero-based
 * position, which the design bindings hold. read scans the options for the selected id. apply
 * looks up the option at a position and passes its id to the selector within a UI batch. write
 * only records the position as an initial value.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.FixedChoiceSelector;
import ApplicationFramework.UserInterface.Toolkit.Controls.TabItem;
import ApplicationFramework.UserInterface.Toolkit.Controls.UiBatch;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.List;

/** Stores the selected option as its position among the selector's options, counting from zero. */
final class SelectedIndexCodec extends ValueCodec<FixedChoiceSelector, Long> {

    @Override
    void write(DesignBindingsBuilder builder, PartDeclaration<FixedChoiceSelector> part, Long position) {
        // The position is not range-checked here; it is checked only when apply runs.
        builder.initial(part, FixedChoiceSelectorSpec.selectedIndex, position);
    }

    @Override
    Long read(FixedChoiceSelector selector) {
        SemanticId selected = selector.getSelectedOptionId();
        List<TabItem> options = selector.getOptions();
        int count = options.size();
        // This is a linear scan by id equality. With options a, b and c and c selected, it returns
        // 2; if ids repeat, the first match wins.
        for (int i = 0; i < count; i++) {
            if (options.get(i).id().equals(selected)) {
                return (long) i;
            }
        }
        // Reached when no option's id equals the selected one, including when the options list is
        // empty.
        SemanticId owner = selector.controlId();
        throw new IllegalStateException("selected option " + selected + " is not among the options of " + owner);
    }

    @Override
    void apply(UiBatch batch, FixedChoiceSelector selector, Long position) {
        List<TabItem> options = selector.getOptions();
        int count = options.size();
        // Checked before the intValue narrowing below. Otherwise a position such as 4294967296
        // would truncate to 0 and select the first option.
        if (position < 0 || position >= count) {
            SemanticId owner = selector.controlId();
            throw new IllegalArgumentException("position " + position + " is not among the " + count + " options of " + owner);
        }
        selector.applySelectedOption(batch, options.get(position.intValue()).id());
    }
}

/*
 * Always reports a range value: minimum zero, current from progressCompleted and maximum from
 * progressMaximum, plus an INDETERMINATE state when that property is true.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;

final class ProgressBarRole extends BaseRole {

    ProgressBarRole() {
        super(AccessibleRole.PROGRESS_BAR);
    }

    @Override
    void addStates(final AccessibleStateSet states, final SemanticPropertyMap properties, final boolean expanded) {
        final var indeterminate = properties.find(SemanticProperties.indeterminate)
                .orElse(false);
        // INDETERMINATE is the only state ever added; an absent property counts as false and the
        // flag is ignored.
        if (indeterminate) {
            states.add(AccessibleState.INDETERMINATE);
        }
    }

    @Override
    boolean hasRangeValue(final SemanticPropertyMap properties) {
        return true;
    }

    @Override
    Number getCurrentValue(final SemanticPropertyMap properties) {
        return properties.find(SemanticProperties.progressCompleted)
                .orElse(null);
    }

    @Override
    Number getMinimumValue(final SemanticPropertyMap properties) {
        // Fixed lower bound returned as a Long, whatever the properties hold.
        return 0L;
    }

    @Override
    Number getMaximumValue(final SemanticPropertyMap properties) {
        // Null when the property is absent.
        return properties.find(SemanticProperties.progressMaximum)
                .orElse(null);
    }

    // Reports completed and maximum together, or nothing when either is unknown.
    @Override
    Number getValueOrRange(final SemanticPropertyMap properties) {
        final var completed = properties.find(SemanticProperties.progressCompleted)
                .orElse(null);
        final var maximum = properties.find(SemanticProperties.progressMaximum)
                .orElse(null);
        // Completed 30 and maximum 100 give a LongRange of 30 and 100; a missing maximum gives
        // null even though getCurrentValue would still report 30.
        return completed == null || maximum == null ? null
                : new LongRange(completed, maximum);
    }

}

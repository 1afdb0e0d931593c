/*
 * Maps a split pane's semantic properties onto Java accessibility: orientation becomes a VERTICAL
 * or HORIZONTAL state, and the divider position is exposed as a range from 0 to the maximum
 * divider position, written back through ValueSetter.setCurrentValue.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Core.Accessibility.AccessibilityContext;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;

import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;

final class SplitPaneAccessibility extends BaseRole
{
    SplitPaneAccessibility()
    {
        super(AccessibleRole.SPLIT_PANE);
    }

    @Override
    void addStates(
        final AccessibleStateSet states,
        final SemanticPropertyMap properties,
        final boolean editableValues)
    {
        // A missing orientation property counts as horizontal.
        final var vertical = properties.get(SemanticProperties.splitPaneVertical)
                .orElse(Boolean.FALSE);
        states.add(vertical ? AccessibleState.VERTICAL : AccessibleState.HORIZONTAL);
    }

    @Override
    boolean hasRangeValue(
        final SemanticPropertyMap properties)
    {
        // Reported as a range even when the position properties are absent, in which case the
        // current and maximum values come back null.
        return true;
    }

    @Override
    Number getCurrentValue(
        final SemanticPropertyMap properties)
    {
        return properties.get(SemanticProperties.splitPaneDividerPosition).orElse(null);
    }

    @Override
    Number getMinimumValue(
        final SemanticPropertyMap properties)
    {
        return 0;
    }

    @Override
    Number getMaximumValue(
        final SemanticPropertyMap properties)
    {
        return properties.get(SemanticProperties.splitPaneMaximumDividerPosition)
                .orElse(null);
    }

    @Override
    Number getValueOrRange(
        final SemanticPropertyMap properties)
    {
        final var current =
            properties.get(SemanticProperties.splitPaneDividerPosition).orElse(null);
        final var maximum =
            properties.get(SemanticProperties.splitPaneMaximumDividerPosition).orElse(null);
        // Both ends are needed for a BoundedValue; if either is missing the caller gets null
        // rather than a half-known range.
        return current == null || maximum == null
            ? null
            : new BoundedValue(current, maximum);
    }

    @Override
    boolean applyValue(
        final ValueSetter swingContainer,
        final AccessibilityContext context,
        final Number value)
    {
        // Only the current value is set; the minimum of 0 and the maximum are not changed from
        // here.
        return swingContainer.setCurrentValue(context, value);
    }
}

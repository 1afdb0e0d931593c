/*
 * Always reports a range value from the sliderValue, sliderMinimum and sliderMaximum properties,
 * sets exactly one orientation state and puts its presentation text in front of the base
 * description.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;

import ApplicationFramework.UserInterface.Toolkit.Core.Accessibility.AccessibilityContext;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;

final class SliderRole extends BaseRole {

    SliderRole() {
        super(AccessibleRole.SLIDER);
    }

    @Override
    void addStates(final AccessibleStateSet states, final SemanticPropertyMap properties, final boolean expanded) {
        final var vertical = properties.find(SemanticProperties.sliderVertical)
                .orElse(false);
        // An absent sliderVertical counts as false, giving HORIZONTAL; the flag is ignored, and
        // isHorizontal is not overridden, so it stays false even here.
        states.add(vertical ? AccessibleState.VERTICAL
                : AccessibleState.HORIZONTAL);
    }

    @Override
    boolean hasRangeValue(final SemanticPropertyMap properties) {
        return true;
    }

    @Override
    Number getCurrentValue(final SemanticPropertyMap properties) {
        // Each getter returns null when its property is absent, even though hasRangeValue answers
        // true.
        return properties.find(SemanticProperties.sliderValue)
                .orElse(null);
    }

    @Override
    Number getMinimumValue(final SemanticPropertyMap properties) {
        return properties.find(SemanticProperties.sliderMinimum)
                .orElse(null);
    }

    @Override
    Number getMaximumValue(final SemanticPropertyMap properties) {
        return properties.find(SemanticProperties.sliderMaximum)
                .orElse(null);
    }

    @Override
    boolean applyValue(final ValueSetter sink, final AccessibilityContext context, final Number value) {
        // Hands the value to the sink's setMinimum and returns its result.
        return sink.setMinimum(context, value);
    }

    // Prefixes the inherited description with the slider's presentation text.
    @Override
    String getDescription(final SemanticPropertyMap properties, final String description, final String name) {
        final var presentation = properties.find(SemanticProperties.sliderPresentationText)
                .orElse(null);
        // Without presentation text the base result stands unchanged: the description property,
        // else the name.
        if (presentation == null)
            return super.getDescription(properties, description, name);
        final var inheritedDescription = super.getDescription(properties, description, name);
        // The base result is null only when both the description property and the name are absent;
        // presentation Loud, no description property and name Volume give Loud; Volume.
        return inheritedDescription == null ? presentation : presentation
                + "; " + inheritedDescription;
    }

}

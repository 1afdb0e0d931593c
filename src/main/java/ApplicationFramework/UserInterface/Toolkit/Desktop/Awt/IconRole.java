/*
 * Exposes the image zoom percentage as a range value whenever the imageZoomPercent property is
 * present.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import javax.accessibility.AccessibleRole;

import ApplicationFramework.UserInterface.Toolkit.Core.Accessibility.AccessibilityContext;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;

final class IconRole extends BaseRole {

    IconRole() {
        super(AccessibleRole.ICON);
    }

    @Override
    boolean hasRangeValue(final SemanticPropertyMap properties) {
        // All range getters below follow this check: without the property they return null.
        return properties.has(SemanticProperties.imageZoomPercent);
    }

    @Override
    Number getCurrentValue(final SemanticPropertyMap properties) {
        return properties.find(SemanticProperties.imageZoomPercent)
                .orElse(null);
    }

    @Override
    Number getMinimumValue(final SemanticPropertyMap properties) {
        final var percent = properties.find(SemanticProperties.imageZoomPercent)
                .orElse(null);
        // Caps the lower bound at 5: a zoom of 250 gives 5 and a zoom of 3 gives 3, so the minimum
        // never exceeds the current value.
        return percent == null ? null : Math.min(percent, 5);
    }

    @Override
    Number getMaximumValue(final SemanticPropertyMap properties) {
        return properties.has(SemanticProperties.imageZoomPercent) ? 3_200 : null;
    }

    @Override
    boolean applyValue(final ValueSetter sink, final AccessibilityContext context, final Number value) {
        // Hands the value to the sink's setMinimumIncrement and returns its result.
        return sink.setMinimumIncrement(context, value);
    }

}

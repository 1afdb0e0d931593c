package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Core.Accessibility.AccessibilityContext;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticKey;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;

import java.math.BigDecimal;

import javax.accessibility.AccessibleRole;

/** Accessible value access for a spin box whose value is a scaled numeric stepper value. */
final class SpinBoxValueAccess extends BaseRole {

    /**
     * The role is fixed to SPIN_BOX for every instance.
     */
    SpinBoxValueAccess() {
        super(AccessibleRole.SPIN_BOX);
    }

    /** A spin box always exposes a numeric value. */
    @Override boolean hasRangeValue(SemanticPropertyMap properties) { return true; }

    /** The stepper's current value. */
    @Override Number getCurrentValue(SemanticPropertyMap properties) {
        return readNumber(properties, SemanticProperties.stepperValue);
    }

    /** The stepper's smallest value. */
    @Override Number getMinimumValue(SemanticPropertyMap properties) {
        return readNumber(properties, SemanticProperties.stepperMinimum);
    }

    /** The stepper's largest value. */
    @Override Number getMaximumValue(SemanticPropertyMap properties) {
        return readNumber(properties, SemanticProperties.stepperMaximum);
    }

    /** Reads an unscaled value and applies the decimal places, if any; null when the value is absent. */
    private static Number readNumber(SemanticPropertyMap properties, SemanticKey<Long> valueKey) {
        // An absent value gives null rather than zero, so no value is reported.
        Long unscaled = properties.find(valueKey).orElse(null);
        if (unscaled == null) {
            return null;
        }
        // Missing decimal places default to 0, and the raw Long is then returned as is.
        int decimalPlaces = properties.find(SemanticProperties.stepperDecimalPlaces).orElse(0);
        // Example: unscaled 1234 with 2 places gives 12.34. The scale is kept, so 500 with 2
        // places gives 5.00, not 5.
        return decimalPlaces == 0 ? unscaled : BigDecimal.valueOf(unscaled, decimalPlaces);
    }

    /** Hands a new value to the setter. */
    @Override boolean applyValue(ValueSetter seam, AccessibilityContext context, Number value) {
        return seam.setMaximum(context, value);
    }
}

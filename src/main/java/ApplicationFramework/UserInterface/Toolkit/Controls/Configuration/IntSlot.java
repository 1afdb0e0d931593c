/*
 * Base for slots that show one integer from an effect's settings. The value is offered as an
 * integer range from minimum to maximum, and fallback is the text shown when no effect exists.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.LayoutSettings;

abstract class IntSlot extends SettingSlot {

    private final int minimum;

    private final int maximum;

    /**
     * This is not checked against minimum and maximum here; each subclass passes a fallback inside
     * its own range.
     */
    private final int fallback;

    IntSlot(String valueName, int lightIndex, int minimum, int maximum, int fallback) {
        super(valueName, lightIndex);
        this.minimum = minimum;
        this.maximum = maximum;
        this.fallback = fallback;
    }

    @Override
    final ValueKind defaultValue() {
        return ValueKind.integerRange(minimum, maximum, false);
    }

    @Override
    final String formatValue(LayoutSettings settings) {
        return Integer.toString(valueOf(settings));
    }

    abstract int valueOf(LayoutSettings light);

    @Override
    final String defaultText() {
        return Integer.toString(fallback);
    }

}

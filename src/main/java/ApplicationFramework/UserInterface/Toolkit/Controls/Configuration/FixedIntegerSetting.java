/*
 * An IntegerSetting that turns accepted values into ConfigValue.intOffset expressions instead of
 * constants; IntegerSetting's minimum check still runs first.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey;

final class FixedIntegerSetting extends IntegerSetting
{
    FixedIntegerSetting(
        String name,
        ThemeKey<Integer> key,
        int minimum)
    {
        super(name, key, minimum);
    }

    @Override
    ConfigValue<Integer> fixed(int value)
    {
        return ConfigValue.intOffset(value);
    }
}

/*
 * A reference expression fixed to ArgbColor that marks itself color-valued by overriding isColor
 * to return true.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

final class ColorFieldValue extends ReferenceValue<ArgbColor>
{
    ColorFieldValue(ConfigProperty<?> field)
    {
        super(field, ArgbColor.class);
    }

    @Override
    boolean isColor()
    {
        return true;
    }
}

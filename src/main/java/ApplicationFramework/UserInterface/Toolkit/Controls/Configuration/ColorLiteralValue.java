/*
 * A constant ArgbColor expression that marks itself color-valued by overriding isColor to return
 * true.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

final class ColorLiteralValue extends ConstantTransform<ArgbColor>
{
    ColorLiteralValue(ArgbColor value)
    {
        super(value);
    }

    @Override
    boolean isColor()
    {
        return true;
    }
}

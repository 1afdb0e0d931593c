/*
 * Supplies a computed theme colour: the colour it receives, mixed through ColorMath2.mix with the
 * text colour that readChecked returns, at a fixed weight.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Mixes the current colour toward the theme's text colour.
 */
final class BackdropRule extends ValueComputation<ArgbColor> {

    /**
     * Weight passed to ColorMath2.mix; which colour this 0.65 favours depends on that method.
     */
    private static final float MIX_AMOUNT = 0.65f;

    @Override
    public ArgbColor compute(ArgbColor current, ThemeReader reader) {
        return ColorMath2.mix(current, reader.readChecked(ThemeTokens.text), MIX_AMOUNT);
    }
}

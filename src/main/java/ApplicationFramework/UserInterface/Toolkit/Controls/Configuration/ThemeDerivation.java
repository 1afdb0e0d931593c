/*
 * Derives a StyleSet from theme values read through the ThemeReader: the dark-mode flag, text,
 * disabled and busy foreground colors, and the border color. Fills and bevel shades are the text
 * or disabled color scaled by the SHADE factors through SliderThemeBuilder.scaleColor. borderSide
 * assembles one BorderSide per state from these colors.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.BorderSide;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.StyleSet;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeFlags;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Implements the shared fallback derivation.
 */
final class ThemeDerivation extends ValueComputation<StyleSet>
{
    /**
     * The one shared instance; the private constructor keeps others from being made.
     */
    static final ThemeDerivation INSTANCE = new ThemeDerivation();

    /**
     * Scale factors for scaleColor: SHADE_LIGHT and SHADE_MEDIUM give the raised and pressed
     * fills, SHADE_MID the dark-mode plain fill, and the other four the bevel shades in
     * borderSide.
     */
    static final float SHADE_LIGHT = 0.10f;
    static final float SHADE_MEDIUM = 0.19f;
    static final float SHADE_HALF = 0.55f;
    static final float SHADE_STRONG = 0.90f;
    static final float SHADE_SOFT = 0.30f;
    static final float SHADE_BRIGHT = 0.80f;
    static final float SHADE_MID = 0.50f;

    private ThemeDerivation()
    {
    }

    @Override
    public StyleSet compute(StyleSet base, ThemeReader context)
    {
        Boolean dark = context.read(ThemeFlags.DARK_MODE);
        ArgbColor text = context.read(ThemeTokens.text);
        ArgbColor disabled = context.read(ThemeTokens.disabledForeground);
        ArgbColor edge = context.read(ThemeTokens.border);
        ArgbColor busyText = context.read(ThemeTokens.busyForeground);
        ArgbColor transparent = new ArgbColor(0);
        // In dark mode this is text scaled by 0.50, in light mode the transparent color; it only
        // feeds the press slot of the raised and pressed sides.
        ArgbColor plainFill = dark
            ? SliderThemeBuilder.scaleColor(text, SHADE_MID)
            : transparent;
        ArgbColor raisedFill = SliderThemeBuilder.scaleColor(text, SHADE_LIGHT);
        ArgbColor pressedFill = SliderThemeBuilder.scaleColor(text, SHADE_MEDIUM);
        // Plain, busy and disabled sides keep both fills transparent; busy differs from plain only
        // in its border color, while disabled also draws its bevel rail from the disabled color.
        BorderSide plainSide = borderSide(
            transparent, transparent, text, text, dark);
        BorderSide raisedSide = borderSide(
            raisedFill, plainFill, text, text, dark);
        BorderSide pressedSide = borderSide(
            pressedFill, plainFill, text, text, dark);
        BorderSide busySide = borderSide(
            transparent, transparent, busyText, text, dark);
        BorderSide disabledSide = borderSide(
            transparent, transparent, disabled, disabled, dark);
        // raisedSide fills two of the six side slots, the second and fourth; edge and transparent
        // fill the last two arguments.
        return new StyleSet(
            plainSide,
            raisedSide,
            pressedSide,
            raisedSide,
            busySide,
            disabledSide,
            edge,
            transparent);
    }

    private static BorderSide borderSide(
        ArgbColor page,
        ArgbColor press,
        ArgbColor border,
        ArgbColor rail,
        boolean dark)
    {
        // Bevel shades come from the rail color: dark mode scales by 0.90 and 0.80, light mode by
        // 0.55 and 0.30; bottomRight fills two constructor slots.
        ArgbColor topLeft = SliderThemeBuilder.scaleColor(rail, dark ? SHADE_STRONG : SHADE_HALF);
        ArgbColor bottomRight = SliderThemeBuilder.scaleColor(rail, dark ? SHADE_BRIGHT : SHADE_SOFT);
        return new BorderSide(
            page, press, border, topLeft, bottomRight, rail, bottomRight);
    }
}

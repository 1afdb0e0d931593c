/*
 * Derives a ButtonFaceAppearance from a base appearance using values read through a ThemeReader.
 * Three shared instances select the variant: plain, filled, or emphasized. compute picks a primary
 * alpha factor from the dimmed flag and builds the disabled colors from either accent-fill or
 * control-fill inputs. The largest alpha among those inputs sets an overall strength, and each
 * disabled color's alpha is rescaled against it. The emphasized variant also replaces the first
 * color of the normal, hover and pressed sets with text at reduced alpha.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ButtonFaceAppearance;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.AccentFillAppearance;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ControlColors;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeFlags;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

final class ThemeAdjuster extends ValueComputation<ButtonFaceAppearance> {

    static final ThemeAdjuster DEFAULT = new ThemeAdjuster(false, false);
    static final ThemeAdjuster ALTERNATE = new ThemeAdjuster(true, false);
    static final ThemeAdjuster EMPHASIZED = new ThemeAdjuster(false, true);

    static final float BASE_FACTOR = 0.5f;
    static final float HOVER_FACTOR = 0.4f;
    static final float EDGE_FACTOR = 0.3f;
    static final float MID_FACTOR = 0.35f;
    static final float LOW_FACTOR = 0.4f;
    private static final int MAX_CHANNEL = 0xff;

    private final boolean filled;
    private final boolean emphasized;

    private ThemeAdjuster(boolean filled, boolean emphasized) {
        this.filled = filled;
        this.emphasized = emphasized;
    }

    @Override
    public ButtonFaceAppearance compute(ButtonFaceAppearance base, ThemeReader reader) {
        boolean triple = reader.read(ThemeFlags.dimmed);
        float primary = triple ? HOVER_FACTOR : BASE_FACTOR;
        // The primary factor as an alpha byte: 0.5 gives 128 (127.5 rounded), and 0.4 gives 102.
        int primaryByte = Math.round(primary * 255.0F);
        ArgbColor transparent = new ArgbColor(0);
        ControlColors forValues = base.normal();
        ControlColors hoverValues = base.hover();
        ControlColors pressedValues = base.pressed();
        ControlColors disabledValues;
        float strength;
        // The highest alpha among the inputs sets the overall opacity; the colors are rescaled against it.
        if (filled) {
            AccentFillAppearance source = reader.read(ThemeTokens.accentFillAppearance);
            ArgbColor low = source.background();
            ArgbColor high = source.foreground();
            int lowByte = low.alphaByte();
            int highByte = high.alphaByte();
            int maximum = Math.max(Math.max(primaryByte, lowByte), highByte);
            // When the primary byte is the maximum, the exact factor is kept rather than byte /
            // 255, so 0.5 stays 0.5 instead of 128 / 255. Otherwise, a foreground alpha of 204,
            // for example, gives a strength of 0.8.
            strength = maximum == primaryByte ? primary : maximum / 255.0F;
            // Dividing by strength lifts each alpha toward full. With a strength of 0.8, an alpha
            // of 102 becomes 128.
            low = scaleDown(low, strength);
            high = scaleDown(high, strength);
            disabledValues = new ControlColors(low, transparent, transparent, transparent,
                    transparent, high, false);
        } else {
            ArgbColor disabled = reader.read(ThemeTokens.disabledForeground);
            ArgbColor sheen = reader.read(ThemeTokens.gradientSheenAppearance).dim();
            int disabledByte = disabled.alphaByte();
            int sheenByte = sheen.alphaByte();
            int maximum = Math.max(Math.max(primaryByte, disabledByte), sheenByte);
            ArgbColor fill = reader.read(ThemeTokens.controlFillAppearance).background();
            int fillByte = fill.alphaByte();
            // The emphasized variant leaves the control fill out of the maximum because its low
            // color is built from the text token instead.
            if (!emphasized) {
                maximum = Math.max(maximum, fillByte);
            }
            strength = maximum == primaryByte ? primary : maximum / 255.0F;
            ArgbColor low;
            if (emphasized) {
                ArgbColor text = reader.read(ThemeTokens.text);
                ArgbColor emphasizedKey = scaleUp(text, EDGE_FACTOR);
                // Strength is always greater than or equal to primary, so primary / strength is at
                // most 1 and this step never raises the alpha. For example, a text alpha of 200
                // becomes 60, and that stays 60 when strength equals primary.
                ArgbColor expanded = scaleUp(emphasizedKey, primary / strength);
                low = expanded;
            } else {
                low = scaleDown(fill, strength);
            }
            ArgbColor scaledSheen = scaleDown(sheen, strength);
            ArgbColor scaledDisabled = scaleDown(disabled, strength);
            // The sheen fills all three edge slots of the disabled set, while the inner edge stays
            // transparent.
            disabledValues = new ControlColors(low, scaledSheen, scaledSheen, scaledSheen,
                    transparent, scaledDisabled, false);
        }
        // Emphasized faces get graded text alphas: EDGE_FACTOR for the normal set, MID_FACTOR for
        // hover and LOW_FACTOR for pressed. For example, a text alpha of 200 gives 60, 70 and 80.
        if (emphasized) {
            ArgbColor text = reader.read(ThemeTokens.text);
            ArgbColor edge = scaleUp(text, EDGE_FACTOR);
            ArgbColor mid = scaleUp(text, MID_FACTOR);
            ArgbColor low2 = scaleUp(text, LOW_FACTOR);
            forValues = withFirstColor(forValues, edge);
            hoverValues = withFirstColor(hoverValues, mid);
            pressedValues = withFirstColor(pressedValues, low2);
        }
        return new ButtonFaceAppearance(forValues, hoverValues, pressedValues,
                disabledValues, true, strength);
    }

    /**
     * Multiplies only the alpha byte by factor and rounds to the nearest integer. Every factor
     * passed here is at most 1, so the result stays within a byte.
     */
    private static ArgbColor scaleUp(ArgbColor color, float factor) {
        return ColorMath2.withAlpha(color, Math.round(color.alphaByte() * factor));
    }

    /**
     * Divides the alpha by factor, rounds, and caps the result at 255. With a strength of 0.5,
     * alpha 100 becomes 200, and alpha 200 is capped at 255. Strength is never zero because it is
     * at least the primary factor.
     */
    private static ArgbColor scaleDown(ArgbColor color, float factor) {
        return ColorMath2.withAlpha(color, Math.min(MAX_CHANNEL, Math.round(color.alphaByte() / factor)));
    }

    /**
     * Copies the edges, inner edge, foreground and flat flag unchanged, and replaces only the
     * first color.
     */
    private static ControlColors withFirstColor(ControlColors values, ArgbColor color) {
        ArgbColor second = values.topEdge();
        ArgbColor third = values.sideEdge();
        ArgbColor fourth = values.bottomEdge();
        ArgbColor fifth = values.innerEdge();
        ArgbColor sixth = values.foreground();
        boolean seventh = values.flat();
        return new ControlColors(color, second, third, fourth, fifth, sixth, seventh);
    }
}

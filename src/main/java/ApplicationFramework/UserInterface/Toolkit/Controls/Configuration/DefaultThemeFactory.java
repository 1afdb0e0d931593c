package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ButtonColors;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ButtonStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeFlags;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Derives the default button style from the theme's neutral palette,
 * ignoring the baseline style.
 */
final class DefaultThemeFactory
        extends ValueComputation<ButtonStyle> {

    static final DefaultThemeFactory INSTANCE = new DefaultThemeFactory();

    /** Share of the text alpha used for the subtle text colour. */
    static final float SUBTLE_RATIO = .1f;

    /** Base alpha for light themes. */
    static final float LIGHT_ALPHA = .5f;

    /** Base alpha for dark themes. */
    static final float DARK_ALPHA = .4f;

    private DefaultThemeFactory() {
    }

    /**
     * The baseline is ignored, so the result depends only on the theme values.
     */
    @Override
    public ButtonStyle compute(ButtonStyle baseline,
                             ThemeReader theme) {
        return buildTheme(theme);
    }

    /**
     * Builds the style from the theme's palette. The final alpha is the
     * base alpha unless a fill, disabled text or emphasis border alpha is higher.
     */
    static ButtonStyle buildTheme(ThemeReader values) {
        Boolean dark = values.read(ThemeFlags.DARK);
        ArgbColor field = values.read(ThemeTokens.FIELD);
        ArgbColor buttonFill = values.read(ThemeTokens.BUTTON_FILL);
        ArgbColor text = values.read(ThemeTokens.TEXT);
        ArgbColor labelText = values.read(ThemeTokens.LABEL_TEXT);
        ArgbColor disabledText = values.read(ThemeTokens.DISABLED_TEXT);
        ArgbColor workspace = values.read(ThemeTokens.WORKSPACE);
        ArgbColor hairline = values.read(ThemeTokens.border);
        ArgbColor emphasisBorder = values.read(ThemeTokens.disabledForeground);

        // Subtle text keeps the text colour at a tenth of its alpha. For example, alpha 255
        // becomes round(25.5) = 26.
        ArgbColor subtleText = ColorMath2.withAlpha(text, Math
                .round(text.alphaByte() * SUBTLE_RATIO));

        var normal = new ButtonColors(field, hairline,
                hairline, hairline, text, labelText, text, subtleText, text);

        var primary = new ButtonColors(field, hairline,
                hairline, hairline, text, labelText, text, workspace, text);

        var accent = new ButtonColors(buttonFill, emphasisBorder,
                emphasisBorder, emphasisBorder, disabledText, labelText, text,
                subtleText, disabledText);

        // The base alpha on the 0–255 scale is 102 for dark (0.4) and round(127.5) = 128 for light
        // (0.5).
        float typeAlpha = dark ? DARK_ALPHA : LIGHT_ALPHA;
        int typeA = Math.round(typeAlpha * 255);
        int dest = buttonFill.alphaByte();
        int foregroundA = disabledText.alphaByte();
        int borderA = emphasisBorder.alphaByte();
        int maxA = Math.max(Math.max(Math.max(typeA, dest), foregroundA), borderA);
        // When the base alpha wins, including a tie, the exact float is kept rather than 128/255 ≈
        // 0.502. Otherwise the highest alpha is scaled back, so a fill alpha of 200 gives about
        // 0.784.
        float ratio = maxA == typeA ? typeAlpha : maxA / 255f;

        // The normal colours fill three of the five states, and primary and accent take the other
        // two.
        return new ButtonStyle(normal, normal, primary, accent, normal, ratio);
    }
}

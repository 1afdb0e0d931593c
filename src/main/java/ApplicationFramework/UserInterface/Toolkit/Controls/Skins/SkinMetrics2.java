package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Metric adjustments applied by the skins. The defaults leave the supplied
 * metrics unchanged.
 */
public class SkinMetrics2
    {

    /**
     * Package-private, so only skins in this package can subclass. Callers obtain instances
     * through forTheme.
     */
    SkinMetrics2()
        {
        // Restricting to skin package.
        }

    /**
     * Resolves the active metric policy from the theme.
     *
     * @param theme active theme
     */
    public static SkinMetrics2 forTheme(final Theme theme)
        {
        // The policy comes from the theme's style setting.
        return (SkinStyle.forThemeSetting(theme).metrics());
        }

    /**
     * Returns the ascent to use for the font read through {@code key}.
     *
     * @param key theme key of the font
     * @param font candidate font
     * @param value measured ascent
     */
    public int adjustAscent(final ThemeKey<Font2> key, final Font2 font, final int value)
        {
        return (value);
        }

    /**
     * Returns the vertical padding above and below the text line.
     *
     * @param theme active theme
     */
    public long getPadding(final Theme theme)
        {
        // Widened to long so doubling cannot overflow. A null spacing token fails on unboxing.
        final long offset = theme.get(ThemeTokens.spacing);
        return (offset * 2);
        }

    /**
     * Returns the length to use for the supplied font.
     *
     * @param font font being measured
     * @param length unmodified length
     */
    public int adjustLength(final Font2 font, final int length)
        {
        // TextBlockSkin divides by this result, so overrides must keep it positive.
        return (length);
        }

    /**
     * Returns extra spacing to add for the supplied font.
     *
     * @param measurer text measurer
     * @param font font being measured
     * @return the extra spacing
     */
    public int getExtraSpacing(final TextMeasurer2 measurer, final Font2 font)
        {
        // No extra spacing by default.
        return (0);
        }

    }

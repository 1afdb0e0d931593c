package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Renders a resolved value into the text the configuration stores for it. Numbers are written
 * through {@link BigDecimal#stripTrailingZeros} in plain notation; colors as {@code #AARRGGBB} hex.
 */
abstract class ValueRenderer {
    /**
     * Shared renderer for options with nothing to show. Both render and renderAlternate return
     * empty.
     */
    static final ValueRenderer NONE = new NoValueRenderer();

    /**
     * Renders this option's value from the given theme.
     *
     * @param theme
     *            the resolved theme
     * @return the rendered value, or empty when there is none
     */
    abstract Optional<String> render(Theme theme);

    /**
     * Renders the alternate form of this option's value; the same as {@link #render} by default.
     *
     * @param theme
     *            the resolved theme
     */
    Optional<String> renderAlternate(Theme theme) {
        return render(theme);
    }

    /** Renders the color stored under {@code key}. */
    static ValueRenderer colorRule(ThemeKey<ArgbColor> key) {
        return new ColorRenderer(key);
    }

    /** Renders the integer stored under {@code key}. */
    static ValueRenderer integerRule(ThemeKey<Integer> key) {
        return new IntegerRenderer(key);
    }

    /**
     * Eight uppercase hex digits, zero-padded: 0x0000FF00 prints #0000FF00.
     */
    private static final String ARGB_FORMAT = "#%08X";

    static String hexText(ArgbColor argb) {
        return ARGB_FORMAT.formatted(argb.argb());
    }

    static String floatText(float value) {
        // Float.toString gives the shortest decimal for the float, so 0.1f renders 0.1 rather than
        // its exact binary value, and 2.50f renders 2.5.
        return new BigDecimal(Float.toString(value)).stripTrailingZeros().toPlainString();
    }

    static String doubleText(double value) {
        // 1.0E10 renders as 10000000000 in plain notation, not in exponent form.
        return new BigDecimal(Double.toString(value)).stripTrailingZeros().toPlainString();
    }

    /**
     * The tag {@code names} binds to {@code target}, matched by identity.
     *
     * @param names
     *            the tags and the values they name
     * @param target
     *            the value to look up
     * @param <T>
     *            the type of the named values
     * @return the tag bound to {@code target}
     * @throws IllegalStateException
     *             when no tag names {@code target}
     */
    static <T> String tagOf(Map<String, T> names, T target) {
        // Values are compared by identity, not equals, and the first match in the map's iteration
        // order wins.
        for (var entry : names.entrySet())
            if (entry.getValue() == target)
                return entry.getKey();
        throw new IllegalStateException("no tag names " + target);
    }

    /**
     * The tags {@code names} binds to each of {@code tags}, in order.
     *
     * @param names
     *            the tags and the values they name
     * @param tags
     *            the values to look up
     * @param <T>
     *            the type of the named values
     * @return the tags for {@code tags}, in order
     */
    static <T> List<String> tagsOf(Map<String, T> names, T[] tags) {
        // Order and duplicates follow tags, and the result is unmodifiable. Any value without a
        // tag throws IllegalStateException.
        var spelled = new ArrayList<String>();
        for (var tag : tags)
            spelled.add(tagOf(names, tag));
        return List.copyOf(spelled);
    }
}

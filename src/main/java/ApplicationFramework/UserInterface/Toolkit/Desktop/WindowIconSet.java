/*
 * Validates and holds the icons an application supplies for its windows. The constructor caps the
 * set at MAX_ICONS entries and, summed over all icons, at MAX_ENCODED_BYTES encoded bytes and
 * MAX_DECODED_PIXELS pixels. It then keeps an unmodifiable copy of the icons. of demands at least
 * one icon, while empty returns one shared instance with none.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/** A bounded, application-supplied window-icon set. */
public final class WindowIconSet
{
    /** Maximum images accepted from one application. */
    public static final int MAX_ICONS = 16;

    /** Maximum aggregate encoded bytes accepted from one application. */
    public static final long MAX_ENCODED_BYTES = 4L * 1024L * 1024L;

    /** Maximum aggregate decoded pixels accepted from one application. */
    public static final long MAX_DECODED_PIXELS = 4L * 1024L * 1024L;

    private static final WindowIconSet EMPTY = createEmpty();

    private final List<PngWindowIcon> icons;

    private WindowIconSet(List<? extends PngWindowIcon> icons, boolean requireNonEmpty)
    {
        var source = Objects.requireNonNull(icons, "icons");
        int count = source.size();
        if (requireNonEmpty && count == 0)
            throw new IllegalArgumentException("a present window-icon set must not be empty");
        // The count is checked before iterating, so 17 icons fail without reading any icon's size.
        if (count > MAX_ICONS)
            throw new IllegalArgumentException("a window-icon set exceeds " + MAX_ICONS + " images");
        var copy = new ArrayList<PngWindowIcon>(count);
        long encodedBytes = 0L;
        long decodedPixels = 0L;
        for (var icon : source)
        {
            var checked = Objects.requireNonNull(icon, "icon");
            // A null element throws NullPointerException before it is counted, and Math.addExact
            // throws ArithmeticException if a sum overflows a long.
            encodedBytes = Math.addExact(encodedBytes, checked.getEncodedLength());
            decodedPixels = Math.addExact(decodedPixels, checked.pixelCount());
            copy.add(checked);
        }
        if (encodedBytes > MAX_ENCODED_BYTES)
            throw new IllegalArgumentException(
                "a window-icon set exceeds " + MAX_ENCODED_BYTES + " encoded bytes");
        // Both limits are inclusive: totals of 4,194,304 bytes or pixels pass, for example 16
        // icons of 262,144 pixels each, while one more pixel fails.
        if (decodedPixels > MAX_DECODED_PIXELS)
            throw new IllegalArgumentException(
                "a window-icon set exceeds " + MAX_DECODED_PIXELS + " decoded pixels");
        // copy holds every checked icon; List.copyOf makes it unmodifiable, so getIcons can return
        // it directly.
        this.icons = List.copyOf(copy);
    }

    /** Returns the canonical empty icon set. */
    public static WindowIconSet empty()
    {
        return EMPTY;
    }

    private static WindowIconSet createEmpty()
    {
        List<PngWindowIcon> empty = List.of();
        return new WindowIconSet(empty, false);
    }

    /** Creates a present, bounded, defensively-copied icon set. */
    public static WindowIconSet of(List<? extends PngWindowIcon> icons)
    {
        return new WindowIconSet(icons, true);
    }

    public List<PngWindowIcon> getIcons()
    {
        return icons;
    }

    public boolean isEmpty()
    {
        return icons.isEmpty();
    }

    @Override
    public boolean equals(Object other)
    {
        if (this == other)
            return true;
        if (!(other instanceof WindowIconSet set))
            return false;
        // Equality compares the lists, so the same icons in another order are unequal.
        return icons.equals(set.icons);
    }

    @Override
    public int hashCode()
    {
        return icons.hashCode();
    }
}

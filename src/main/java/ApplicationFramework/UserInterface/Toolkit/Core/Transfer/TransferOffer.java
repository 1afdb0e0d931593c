package ApplicationFramework.UserInterface.Toolkit.Core.Transfer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

/**
 * The formats a transfer offers, in the order the source prefers them.
 *
 * <p>An offer names at most 16 formats and names none twice.
 *
 * @see TransferFormat
 */
public final class TransferOffer {

    /**
     * Shared by EMPTY, so every empty offer holds the same unmodifiable list.
     */
    private static final List<TransferFormat<?>> EMPTY_FORMATS = List.of();

    /**
     * The single empty offer. of() returns it for any empty input, so empty offers compare equal
     * and hash alike.
     */
    private static final TransferOffer EMPTY =
            new TransferOffer(EMPTY_FORMATS);

    private final List<TransferFormat<?>> formats;

    /**
     * Private: callers go through of(), which only builds unmodifiable lists of at most 16
     * distinct, non-null formats.
     */
    private TransferOffer(List<TransferFormat<?>> formats) {
        this.formats = formats;
    }

    /**
     * The offer naming nothing.
     */
    public static TransferOffer empty() {
        return EMPTY;
    }

    /**
     * An offer of several formats, in the source's order of preference. An
     * empty collection gives the {@linkplain #empty() empty offer}.
     *
     * @throws IllegalArgumentException if the collection is longer than 16
     *         or names a format twice
     */
    public static TransferOffer of(Collection<? extends TransferFormat<?>> formats) {
        if (formats == null) {
            throw new NullPointerException("formats");
        }
        int count = formats.size();
        if (count == 0) {
            return EMPTY;
        }
        // The size is checked before copying, so an oversized collection fails without its
        // elements being walked.
        if (count > 16) {
            throw new IllegalArgumentException(
                    "a transfer offer holds at most 16 formats");
        }
        ArrayList<TransferFormat<?>> copy = new ArrayList<>(count);
        for (TransferFormat<?> format : formats) {
            if (format == null) {
                throw new NullPointerException("format");
            }
            // A linear scan, bounded by the 16-format limit. The first repeat rejects the whole
            // offer.
            if (copy.contains(format)) {
                throw new IllegalArgumentException(
                        "a transfer offer names " + format + " twice");
            }
            copy.add(format);
        }
        return new TransferOffer(List.copyOf(copy));
    }

    /**
     * An offer of several formats, in the source's order of preference.
     *
     * @throws IllegalArgumentException if the array is longer than 16 or
     *         names a format twice
     */
    public static TransferOffer of(TransferFormat<?>... formats) {
        if (formats == null) {
            throw new NullPointerException("formats");
        }
        // List.of already throws NullPointerException on a null element, before the loop in
        // of(Collection) sees it.
        return of(List.of(formats));
    }

    /**
     * The formats in the source's order of preference.
     */
    public List<TransferFormat<?>> getFormats() {
        // Unmodifiable as built, so callers cannot reorder or change the offer through it.
        return formats;
    }

    /**
     * Whether the offer names no format.
     */
    public boolean isEmpty() {
        return formats.isEmpty();
    }

    /**
     * Whether the offer names the format.
     */
    public boolean offers(TransferFormat<?> format) {
        if (format == null) {
            throw new NullPointerException("format");
        }
        return formats.contains(format);
    }

    /**
     * The wanted formats that the offer names, in the wanted collection's
     * order and without repeats.
     */
    public List<TransferFormat<?>> intersect(Collection<? extends TransferFormat<?>> wanted) {
        if (wanted == null) {
            throw new NullPointerException("wanted");
        }
        ArrayList<TransferFormat<?>> common = new ArrayList<>();
        for (TransferFormat<?> format : wanted) {
            // Order follows the wanted collection, not the source's preference. A repeat in wanted
            // keeps only its first place, and common never holds more than 16 entries.
            if (formats.contains(format) && !common.contains(format)) {
                common.add(format);
            }
        }
        return List.copyOf(common);
    }

    public List<TransferFormat<?>> matching(List<TransferFormat<?>> wanted) {
        return intersect(wanted);
    }

    @Override
    public boolean equals(Object obj) {
        // Ordered comparison: the same formats in another order make a different offer.
        return obj instanceof TransferOffer other
                && formats.equals(other.formats);
    }

    @Override
    public int hashCode() {
        return formats.hashCode();
    }

    @Override
    public String toString() {
        return "TransferOffer" + formats;
    }
}

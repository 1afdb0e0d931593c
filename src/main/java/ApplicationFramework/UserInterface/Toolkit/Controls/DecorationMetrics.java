package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

/**
 * The title band a decorated window draws over the top of its content: its height, the widths the
 * caption buttons take at the start and at the end, and the title shown in it.
 *
 * @param bandHeight  the band's height, 0 for no band
 * @param startInset  the width taken by the buttons at the start edge
 * @param endInset    the width taken by the buttons at the end edge
 * @param title       the title shown in the band
 */
public record DecorationMetrics(int bandHeight, int startInset, int endInset, String title) {
    /** No title band. */
    public static final DecorationMetrics EMPTY = new DecorationMetrics(0, 0, 0, "");
    /** Same as {@link #EMPTY}. */
    public static final DecorationMetrics NONE = EMPTY;

    public DecorationMetrics {
        if (bandHeight < 0 || startInset < 0 || endInset < 0) {
            throw new IllegalArgumentException("decoration metrics must not be negative");
        }
        Objects.requireNonNull(title, "title");
    }
}

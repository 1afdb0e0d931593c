package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * The zoom of a {@link ZoomableImageView}: fit the image into the view, or show it at a given
 * percentage of its intrinsic size.
 */
public final class ImageZoom {
    /** The smallest percentage a zoom can have, the view's lowest zoom level. */
    public static final int MIN_PERCENT = ZoomableImageView.ZOOM_LEVELS[0];
    /** The largest percentage a zoom can have, the view's highest zoom level. */
    public static final int MAX_PERCENT = ZoomableImageView.ZOOM_LEVELS[ZoomableImageView.ZOOM_LEVELS.length - 1];

    /** Scales the image down to fit the view, never enlarging it. */
    public static final ImageZoom FIT = new ImageZoom(true, 100);
    /** Shows the image at its intrinsic size. */
    public static final ImageZoom ACTUAL_SIZE = new ImageZoom(false, 100);

    private final boolean fit;
    private final int percent;

    private ImageZoom(boolean fit, int percent) {
        this.fit = fit;
        this.percent = percent;
    }

    /**
     * Returns the zoom that shows the image at a percentage of its intrinsic size.
     *
     * @throws IllegalArgumentException when the percentage lies outside the view's zoom levels
     */
    public static ImageZoom ofPercent(int percent) {
        if (percent < MIN_PERCENT || percent > MAX_PERCENT) {
            throw new IllegalArgumentException(
                    "an image zoom lies from " + MIN_PERCENT + " to " + MAX_PERCENT + " percent: " + percent);
        }
        return percent == 100 ? ACTUAL_SIZE : new ImageZoom(false, percent);
    }

    public static ImageZoom ofPercentage(int percent) {
        return ofPercent(percent);
    }

    public boolean isFit() {
        return fit;
    }

    /**
     * Returns the percentage of an explicit zoom.
     *
     * @throws IllegalStateException for {@link #FIT}, whose percentage depends on the view
     */
    public int percent() {
        if (fit) {
            throw new IllegalStateException("a fit zoom has no fixed percentage");
        }
        return percent;
    }

    public int percentage() {
        return percent();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageZoom other && fit == other.fit && percent == other.percent;
    }

    @Override
    public int hashCode() {
        return fit ? -1 : percent;
    }

    @Override
    public String toString() {
        return fit ? "FIT" : percent + "%";
    }
}

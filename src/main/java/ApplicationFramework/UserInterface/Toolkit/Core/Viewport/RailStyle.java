package ApplicationFramework.UserInterface.Toolkit.Core.Viewport;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.EasingCurve;

/**
 * How a scroll rail is drawn and animated: the timing of its fade in and
 * out and of the press on its thumb, all in nanoseconds.
 */
public final class RailStyle extends NamedOrdinal {

    private static final long MILLIS = 1_000_000L;

    /**
     * A rail beside the content, with a short press and no hiding delay.
     */
    public static final RailStyle STANDARD = new RailStyle("STANDARD", 0,
            0L, 0L, 150 * MILLIS, 100 * MILLIS, 100 * MILLIS, 0L, 150 * MILLIS, 0L, false);

    /**
     * A thin indicator over the content, that hides a second after the
     * last scroll and widens on hover.
     */
    public static final RailStyle INDICATOR = new RailStyle("INDICATOR", 1,
            0L, 1000 * MILLIS, 200 * MILLIS, 150 * MILLIS, 100 * MILLIS, 500 * MILLIS, 200 * MILLIS, 0L, false);

    /**
     * A scroller over the content, that hides after the last scroll and
     * restarts its press with every move.
     */
    public static final RailStyle SCROLLER = new RailStyle("SCROLLER", 2,
            0L, 800 * MILLIS, 250 * MILLIS, 150 * MILLIS, 100 * MILLIS, 600 * MILLIS, 250 * MILLIS, 16 * MILLIS, true);

    /**
     * The style used where no placement picks one: {@link #STANDARD}.
     */
    public static final RailStyle DEFAULT = STANDARD;

    private final long showDelay;
    private final long hideDelay;
    private final long fadeDuration;
    private final long secondaryDuration;
    private final long pressDuration;
    private final long releaseDelay;
    private final long releaseDuration;
    private final long releaseInterval;
    private final boolean restartsPress;

    private RailStyle(String name, int ordinal, long showDelay, long hideDelay, long fadeDuration,
                      long secondaryDuration, long pressDuration, long releaseDelay, long releaseDuration,
                      long releaseInterval, boolean restartsPress) {
        super(name, ordinal);
        this.showDelay = showDelay;
        this.hideDelay = hideDelay;
        this.fadeDuration = fadeDuration;
        this.secondaryDuration = secondaryDuration;
        this.pressDuration = pressDuration;
        this.releaseDelay = releaseDelay;
        this.releaseDuration = releaseDuration;
        this.releaseInterval = releaseInterval;
        this.restartsPress = restartsPress;
    }

    /** The wait before a hidden rail starts to appear. */
    public long getShowDelay() {
        return showDelay;
    }

    /** The wait before a shown rail starts to fade out. */
    public long getHideDelay() {
        return hideDelay;
    }

    /** The length of the fade itself. */
    public long getFadeDuration() {
        return fadeDuration;
    }

    /** The length of the fade's second value, such as the rail widening. */
    public long getSecondaryDuration() {
        return secondaryDuration;
    }

    /** The curve of the fade. */
    public EasingCurve getFadeEasing() {
        return EasingCurve.DEFAULT;
    }

    /** The length of the press animation. */
    public long getPressDuration() {
        return pressDuration;
    }

    /** The wait between letting go and the release animation. */
    public long getReleaseDelay() {
        return releaseDelay;
    }

    /** The length of the release animation. */
    public long getReleaseDuration() {
        return releaseDuration;
    }

    /** The frame the release time is rounded up to, or zero for none. */
    public long getReleaseInterval() {
        return releaseInterval;
    }

    /** The curve of the press and release. */
    public EasingCurve getEasing() {
        return EasingCurve.DEFAULT;
    }

    /** Whether a new press restarts one that is already at full depth. */
    public boolean restartsPress() {
        return restartsPress;
    }
}

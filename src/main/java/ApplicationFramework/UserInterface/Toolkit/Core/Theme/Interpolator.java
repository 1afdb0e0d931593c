package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

/**
 * Motion timings in milliseconds: the first is the duration of short transitions, the last the
 * length of a progress cycle.
 */
public record Interpolator(long first, long second, long third, long fourth, long fifth) {

    public static final Interpolator DEFAULT = new Interpolator(83L, 250L, 250L, 250L, 2000L);

    /**
     * The share of {@code duration} that {@code elapsed} covers, clamped to 0..1; a duration of
     * zero or less is already complete.
     */
    public static float progress(long elapsed, long duration) {
        if (duration <= 0L) {
            return 1.0f;
        }
        return (float) Math.clamp((double) elapsed / duration, 0.0, 1.0);
    }
}

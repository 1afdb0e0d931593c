package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

/**
 * The easing curves of hover fades, reveals, chart reveals, page transitions and progress
 * cycles.
 */
public record MotionEasing(
        Color2 hoverFade,
        Color2 reveal,
        Color2 chartReveal,
        Color2 pageTransition,
        Color2 progressCycle) {

    public static final MotionEasing DEFAULT = new MotionEasing(
            Color2.DEFAULT, Color2.STANDARD, Color2.STANDARD, Color2.STANDARD, Color2.LINEAR);

    /*
     * The last three curves under the names NativeThemeBuilder copies them by.
     */

    public Color2 getFastControlPoint() {
        return chartReveal;
    }

    public Color2 getNormalControlPoint() {
        return pageTransition;
    }

    public Color2 getSlowControlPoint() {
        return progressCycle;
    }

    /** The progress cycle's curve, which the indeterminate progress skins sweep by. */
    public Color2 curve() {
        return progressCycle;
    }
}

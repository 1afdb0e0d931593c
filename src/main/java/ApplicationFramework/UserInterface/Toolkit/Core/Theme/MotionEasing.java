package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

/**
 * The easing curves of hover fades, reveals, chart reveals, page transitions and progress
 * cycles.
 */
public record MotionEasing(
        EasingCurve hoverFade,
        EasingCurve reveal,
        EasingCurve chartReveal,
        EasingCurve pageTransition,
        EasingCurve progressCycle) {

    public static final MotionEasing DEFAULT = new MotionEasing(
            EasingCurve.DEFAULT, EasingCurve.STANDARD, EasingCurve.STANDARD, EasingCurve.STANDARD, EasingCurve.LINEAR);

    /*
     * The last three curves under the names NativeThemeBuilder copies them by.
     */

    public EasingCurve getFastControlPoint() {
        return chartReveal;
    }

    public EasingCurve getNormalControlPoint() {
        return pageTransition;
    }

    public EasingCurve getSlowControlPoint() {
        return progressCycle;
    }

    /** The progress cycle's curve, which the indeterminate progress skins sweep by. */
    public EasingCurve curve() {
        return progressCycle;
    }
}

package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

/**
 * A cubic Bézier easing curve from (0, 0) to (1, 1) through two control points.
 */
public record EasingCurve(float firstX, float firstY, float secondX, float secondY) {

    public static final EasingCurve DEFAULT = new EasingCurve(0.25f, 0.1f, 0.25f, 1.0f);

    public static final EasingCurve STANDARD = new EasingCurve(0.4f, 0.0f, 0.2f, 1.0f);

    public static final EasingCurve LINEAR = new EasingCurve(0.0f, 0.0f, 1.0f, 1.0f);

    public static final EasingCurve SMOOTHSTEP = new EasingCurve(0.5f, 0.0f, 0.5f, 1.0f);

    /**
     * Both control points at the origin, so the curve eases linearly.
     */
    public static final EasingCurve TRANSPARENT = new EasingCurve(0.0f, 0.0f, 0.0f, 0.0f);

    private static final int SEARCH_STEPS = 24;

    /**
     * The eased progress at {@code t}, which is clamped to 0..1. The curve's x is solved for
     * {@code t} by bisection, then its y is returned.
     */
    public float apply(float t) {
        if (!(t > 0f)) {
            return 0f;
        }
        if (t >= 1f) {
            return 1f;
        }
        double low = 0.0;
        double high = 1.0;
        double u = t;
        for (int i = 0; i < SEARCH_STEPS; i++) {
            u = (low + high) / 2.0;
            if (bezier(u, firstX, secondX) < t) {
                low = u;
            } else {
                high = u;
            }
        }
        return (float) bezier(u, firstY, secondY);
    }

    public float ease(float t) {
        return apply(t);
    }

    public float evaluate(float t) {
        return apply(t);
    }

    public float interpolate(float t) {
        return apply(t);
    }

    private static double bezier(double u, double first, double second) {
        double rest = 1.0 - u;
        return 3.0 * rest * rest * u * first + 3.0 * rest * u * u * second + u * u * u;
    }
}

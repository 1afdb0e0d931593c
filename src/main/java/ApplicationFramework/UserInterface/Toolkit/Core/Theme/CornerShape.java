package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

/**
 * The corner radius controls are drawn with; it is also the base size a material family derives
 * its spacing and tab metrics from.
 */
public record CornerShape(int radius) {

    public static CornerShape rounded(int radius) {
        return new CornerShape(radius);
    }

    public int baseSize() {
        return radius;
    }

    public int spacing() {
        return radius;
    }

    public int tabMetric() {
        return radius;
    }
}

/*
 * Blends two check box faces by delegating to each of the four CheckBoxStateColors slots: outline,
 * fill, check and mark. canInterpolate accepts a pair only when the filled flag and weight match.
 * interpolate does not repeat that check.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

/** ValueInterpolator for CheckBoxFaceAppearance: rebuilds field-by-field via CheckBoxStateColors interpolation. */
public final class MetricSetInterpolator implements ValueInterpolator<CheckBoxFaceAppearance> {

    public static final MetricSetInterpolator INSTANCE = new MetricSetInterpolator();

    private MetricSetInterpolator() {}

    @Override
    public boolean canInterpolate(CheckBoxFaceAppearance a, CheckBoxFaceAppearance b) {
        return a.isFilled() == b.isFilled()
            && Float.compare(a.weight(), b.weight()) == 0;
    }

    @Override
    public CheckBoxFaceAppearance interpolate(CheckBoxFaceAppearance a, CheckBoxFaceAppearance b, float t) {
        // NaN fails the t > 0 test, so a NaN parameter returns a, just as zero or a negative value
        // does.
        if (!(t > 0f)) return a;
        if (t >= 1f) return b;
        CheckBoxStateColors outline = a.outline().interpolate(b.outline(), t);
        CheckBoxStateColors fill = a.fill().interpolate(b.fill(), t);
        CheckBoxStateColors indicator = a.check().interpolate(b.check(), t);
        CheckBoxStateColors marker = a.mark().interpolate(b.mark(), t);
        // Filled and weight come from a alone; for pairs accepted by canInterpolate they equal b's
        // values.
        boolean filled = a.isFilled();
        float weight = a.weight();
        return new CheckBoxFaceAppearance(outline, fill, indicator, marker, filled, weight);
    }
}

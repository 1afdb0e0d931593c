package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;

import java.util.Objects;

/**
 * A skin family paired with the skin that works on that family's values for one instance.
 *
 * @param <V> the family's value type
 */
public final class ControlSkinInstance<V> {

    private final SkinFamily<V> family;
    private final ControlPainter<V> skin;

    public ControlSkinInstance(SkinFamily<V> family, ControlPainter<V> skin) {
        this.family = Objects.requireNonNull(family, "family");
        this.skin = Objects.requireNonNull(skin, "skin");
    }

    public SkinFamily<V> getFamily() {
        return family;
    }

    public ControlPainter<V> getSkin() {
        return skin;
    }

    /**
     * Throws when this skin was made for another family than {@code actual}.
     */
    void checkFamily(SkinFamily<?> actual) {
        SkinFamily<?> other = Objects.requireNonNull(actual, "actualFamily");
        // Compares identity, not equals(), so an equal but distinct family instance is still
        // refused.
        if (family != other) {
            throw new IllegalArgumentException(
                    "instance skin for family " + family.getName()
                            + " cannot be installed on family " + other.getName());
        }
    }

    /** Lays out the control's value with the skin against the given constraints. */
    Size computeGeometry(BaseControl control, LayoutContext context, Constraints constraints) {
        // Every call resolves the value afresh, so the skin always sees the control's current
        // state and nothing is cached between passes.
        V value = family.resolveValue(control);
        return skin.layout(value, context, constraints);
    }

    void layout(BaseControl control, LayoutContext context) {
        V value = family.resolveValue(control);
        skin.init(value, context);
    }

    void paint(BaseControl control, PaintContext2 context) {
        V value = family.resolveValue(control);
        skin.render(value, context);
    }

    void paintOverlay(BaseControl control, PaintContext2 context) {
        V value = family.resolveValue(control);
        skin.release(value, context);
    }
}

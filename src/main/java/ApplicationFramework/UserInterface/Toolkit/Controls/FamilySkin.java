package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;

import java.util.Objects;

/**
 * The painter a theme installs for a whole skin family, paired with that family. Unlike
 * {@link ControlSkinInstance} it needs no family check, because the theme looks it up by the
 * control's own family.
 *
 * @param <V> the family's value type
 */
public final class FamilySkin<V> {

    private final SkinFamily<V> family;
    private final ControlPainter<V> skin;

    public FamilySkin(SkinFamily<V> family, ControlPainter<V> skin) {
        this.family = Objects.requireNonNull(family, "family");
        this.skin = Objects.requireNonNull(skin, "skin");
    }

    public ControlPainter<V> getSkin() {
        return skin;
    }

    /** Lays out the control's value with the skin against the given constraints. */
    Size computeGeometry(BaseControl control, LayoutContext context, Constraints constraints) {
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

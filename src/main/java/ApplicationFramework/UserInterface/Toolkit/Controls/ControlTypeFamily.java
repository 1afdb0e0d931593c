package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

/**
 * A family whose skin is handed the control itself.
 */
final class ControlTypeFamily<V>
        implements SkinFamilyBinding<V> {

    /** The control type this family serves. */
    private final Class<V> controlType;

    ControlTypeFamily(Class<V> controlType) {
        Objects.requireNonNull(controlType, "controlType");
        // Checked once here, so extract's cast can only fail on a control that accepts() refuses.
        if (!BaseControl.class.isAssignableFrom(controlType)) {
            throw new IllegalArgumentException(
                    "a family that hands its skin the control itself needs a control type, not "
                            + controlType.getName());
        }
        this.controlType = controlType;
    }

    @Override
    public boolean accepts(BaseControl control) {
        return controlType.isInstance(control);
    }

    @Override
    public String getName() {
        // Names the family after the control class, so two families for one type share a name.
        return controlType.getName();
    }

    /** The control itself, cast to the family's type. */
    @Override
    public V extract(BaseControl control) {
        // Throws ClassCastException when accepts() would refuse; a null control passes through as
        // null.
        return controlType.cast(control);
    }
}

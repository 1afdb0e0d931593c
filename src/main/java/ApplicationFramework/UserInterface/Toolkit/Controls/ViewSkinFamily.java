package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

/** A family whose skin is handed a view made for the control and kept on it. */
final class ViewSkinFamily<C extends BaseControl, V>
        implements SkinFamilyBinding<V> {

    private final Class<C> controlType;
    private final Class<V> viewType;
    private final SkinViewFactory<C, V> views;

    ViewSkinFamily(Class<C> controlType, Class<V> viewType,
                   SkinViewFactory<C, V> views) {
        this.controlType = Objects.requireNonNull(controlType, "controlType");
        this.viewType = Objects.requireNonNull(viewType, "viewType");
        this.views = Objects.requireNonNull(views, "views");
        // Needed for the cast in extract that stores the view on the control.
        if (!ControlSkinView.class.isAssignableFrom(viewType)) {
            throw new IllegalArgumentException(
                    "a skin view extends ControlSkinView, not " + viewType.getName());
        }
    }

    @Override
    public boolean accepts(BaseControl control) {
        return controlType.isInstance(control);
    }

    @Override
    public String getName() {
        return controlType.getName();
    }

    /** Reuses the view already on the control if it has the view type, else makes and installs one. */
    @Override
    public V extract(BaseControl control) {
        var existing = control.getSkinBinding();
        // A binding of another view type, or no binding at all, is replaced by a freshly made
        // view.
        if (viewType.isInstance(existing)) {
            return viewType.cast(existing);
        }
        C typed = controlType.cast(control);
        // The cast to V is unchecked at runtime, but the cast on the next line is checked. A null
        // view from the factory throws here.
        V view = Objects.requireNonNull(views.skinView(typed), "skin view");
        // Stored on the control so later calls reuse this view instead of asking the factory
        // again.
        control.setSkinBinding((ControlSkinView) view);
        return view;
    }
}

package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * Public view of a time selector that forwards to the selector's state.
 */
public final class TimeSelectorAccessor extends ControlSkinView {

    /**
     * Also passed to the superclass. Every getter below forwards to it and caches nothing.
     */
    private final TimeSelector owner;

    /**
     * Does not check owner for null. Each getter returns whatever the selector reports at the
     * moment it is called.
     */
    TimeSelectorAccessor(final TimeSelector owner) {
        super(owner);
        this.owner = owner;
    }

    /**
     * Returns the selector's label.
     *
     * @return the label
     */
    public String getLabel() {
        // This getter and every one after it reads the selector's current state, so two calls may
        // differ if the selector changes in between.
        return owner.getLabel();
    }

    /**
     * Returns the selector's display text.
     *
     * @return the display text source
     */
    public ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource getContent() {
        return owner.getDisplayedSource();
    }

    /**
     * Whether the selector is selectable.
     *
     * @return {@code true} when selectable
     */
    public boolean isSelectable() {
        return owner.isSelectable();
    }

    /**
     * Returns the selector's preferred size.
     *
     * @return the preferred size
     */
    public ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect getPreferredSize() {
        return owner.getFieldBounds();
    }

    /**
     * Returns the selector's minimum size.
     *
     * @return the minimum size
     */
    public ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect getMinimumSize() {
        return owner.getUpButtonBounds();
    }

    /**
     * Returns the selector's maximum size.
     *
     * @return the maximum size
     */
    public ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect getMaximumSize() {
        return owner.getDownButtonBounds();
    }

    /**
     * Returns whether the selector is active.
     *
     * @return {@code true} when active
     */
    public boolean isActive() {
        return owner.isActive();
    }

    /**
     * Returns whether the selector is hovered.
     *
     * @return {@code true} when hovered
     */
    public boolean isHovered() {
        return owner.isHovered();
    }

    /**
     * Returns whether the selector is being edited.
     *
     * @return {@code true} when editing
     */
    public boolean isEditable() {
        return owner.hasTypedText();
    }

    /**
     * Returns whether the selector's state is valid.
     *
     * @return {@code true} when valid
     */
    public boolean isValid() {
        return owner.isValid();
    }

    /**
     * Returns the selector's opacity.
     *
     * @return the opacity
     */
    public float getOpacity() {
        return owner.getScale();
    }
}

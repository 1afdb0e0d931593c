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
     * Whether the pointer is over the left arrow zone.
     *
     * @return {@code true} when that zone is hovered
     */
    public boolean isLeftZoneHovered() {
        return owner.isLeftHover();
    }

    /**
     * Returns the bounds of the text field part.
     *
     * @return the field bounds
     */
    public ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect getFieldBounds() {
        return owner.getFieldBounds();
    }

    /**
     * Returns the bounds of the up button.
     *
     * @return the up button bounds
     */
    public ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect getUpButtonBounds() {
        return owner.getUpButtonBounds();
    }

    /**
     * Returns the bounds of the down button.
     *
     * @return the down button bounds
     */
    public ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect getDownButtonBounds() {
        return owner.getDownButtonBounds();
    }

    /**
     * Whether the pointer is over the right arrow zone.
     *
     * @return {@code true} when that zone is hovered
     */
    public boolean isRightZoneHovered() {
        return owner.isRightHover();
    }

    /**
     * Whether the left arrow zone is held pressed.
     *
     * @return {@code true} when that zone is pressed
     */
    public boolean isLeftZonePressed() {
        return owner.isLeftPressed();
    }

    /**
     * Returns whether text is being typed into the selector.
     *
     * @return {@code true} while typed text is open
     */
    public boolean isEditable() {
        return owner.hasTypedText();
    }

    /**
     * Whether the right arrow zone is held pressed.
     *
     * @return {@code true} when that zone is pressed
     */
    public boolean isRightZonePressed() {
        return owner.isRightPressed();
    }

    /**
     * Returns the eased progress of the icon transition (0 to 1), as the selector paints it.
     *
     * @return the progress
     */
    public float getOpacity() {
        return owner.getScale();
    }
}

package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * A popup anchor that decides which control takes the hover and the press inside its popup.
 */
interface HoverOwner extends HoverModel {
    /**
     * Whether this owner handles pointer input for the popup.
     */
    boolean accepts(PopupHandle popup);

    /**
     * Returns the control to hover and focus for the hit control, or null for none.
     */
    BaseControl targetFor(BaseControl hit);

    @Override
    default BaseControl itemFor(BaseControl hit) {
        return targetFor(hit);
    }
}

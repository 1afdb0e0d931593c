package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * Maps a control hit inside a popup to the item that takes the hover, such as the menu item
 * holding the hit control.
 */
interface HoverModel {
    /**
     * Returns the hovered item for the hit control, or null when it belongs to no item.
     */
    BaseControl itemFor(BaseControl hit);
}

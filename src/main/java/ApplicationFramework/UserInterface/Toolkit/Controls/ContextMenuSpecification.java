package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.List;
import java.util.Objects;

/**
 * The entries of a context menu and the id of the popup that shows them.
 */
public final class ContextMenuSpecification {
    private final PopupId popupId;
    private final List<MenuNode> items;

    public ContextMenuSpecification(PopupId popupId, List<? extends MenuNode> items) {
        this.popupId = Objects.requireNonNull(popupId, "popupId");
        this.items = List.copyOf(Objects.requireNonNull(items, "items"));
    }

    public PopupId getPopupId() {
        return popupId;
    }

    /** The entries, unmodifiable. */
    public List<MenuNode> getItems() {
        return items;
    }

    /** Same as {@link #getItems()}. */
    public List<MenuNode> items() {
        return getItems();
    }

    /** Same as {@link #getPopupId()}. */
    public PopupId popupId() {
        return getPopupId();
    }
}

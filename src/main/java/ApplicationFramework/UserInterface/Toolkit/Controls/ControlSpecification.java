package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * A submenu entry: a caption and the nested entries shown in their own popup.
 */
public final class ControlSpecification extends CaptionedEntry implements MenuNode {
    private final PopupId popupId;
    private final List<MenuNode> items;

    public ControlSpecification(SemanticId id, String name, PopupId popupId, TextSource text,
                                List<? extends MenuNode> items) {
        this(id, name, popupId, text, items, AccessKey.NONE);
    }

    public ControlSpecification(SemanticId id, String name, PopupId popupId, TextSource text,
                                List<? extends MenuNode> items, Optional<AccessKey> accessKey) {
        super(id, name, text, accessKey);
        this.popupId = Objects.requireNonNull(popupId, "popupId");
        this.items = List.copyOf(Objects.requireNonNull(items, "items"));
        if (this.items.isEmpty()) {
            throw new IllegalArgumentException("submenu " + id + " has no entries");
        }
        AccessKey.verify(accessKey, text, id);
    }

    public PopupId getPopupId() {
        return popupId;
    }

    /** The nested entries, unmodifiable. */
    public List<MenuNode> getItems() {
        return items;
    }

    /** Same as {@link #getItems()}. */
    public List<MenuNode> getChildren() {
        return getItems();
    }

    /** Same as {@link #getId()}. */
    public SemanticId semanticId() {
        return getId();
    }

    /** Same as {@link #getName()}. */
    public String title() {
        return getName();
    }

    /** Same as {@link #getCaption()}. */
    public TextSource getLabelSource() {
        return getCaption();
    }

    /** Same as {@link #getCaption()}. */
    public TextSource getTextSource() {
        return getCaption();
    }

    /** This entry as a menu node. */
    public MenuNode getEntry() {
        return this;
    }

    /** Same as {@link #getItems()}. */
    public List<MenuNode> items() {
        return getItems();
    }

    /** Same as {@link #getItems()}. */
    public List<MenuNode> children() {
        return getItems();
    }

    /** Same as {@link #getPopupId()}. */
    public PopupId popupRole() {
        return getPopupId();
    }

    /** The id of the popup surface that shows the entries. */
    public SemanticId getPopupSurfaceId() {
        return id.child("menuPopup");
    }

    /** Same as {@link #getPopupSurfaceId()}. */
    public SemanticId popupId() {
        return getPopupSurfaceId();
    }

    /** Same as {@link #getPopupSurfaceId()}. */
    public SemanticId getLeadingId() {
        return getPopupSurfaceId();
    }

    /** Same as {@link #getPopupSurfaceId()}. */
    public SemanticId getBodyId() {
        return getPopupSurfaceId();
    }

    /** The id of the popup's scrolling viewport. */
    public SemanticId getViewportId() {
        return id.child("menuViewport");
    }

    /** Same as {@link #getViewportId()}. */
    public SemanticId viewportId() {
        return getViewportId();
    }

    /** Same as {@link #getViewportId()}. */
    public SemanticId getTrailingId() {
        return getViewportId();
    }

    /** The id of the column holding the entry rows. */
    public SemanticId getItemColumnId() {
        return id.child("menuItems");
    }

    /** Same as {@link #getItemColumnId()}. */
    public SemanticId itemsId() {
        return getItemColumnId();
    }
}

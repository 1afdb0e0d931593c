/*
 * A read-only view of one menu item's presentation, copied from a MenuItemBuilder when build is
 * called. The menu and item ids are always present. The icon and label are held as nullable fields
 * and exposed as Optionals. New snapshots are started through the static builder factory.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import java.util.Optional;

public final class MenuItemSnapshot {
    private final SemanticId menuId;
    private final SemanticId itemId;
    private final ImageSource icon;
    private final TextSource label;

    MenuItemSnapshot(MenuItemBuilder builder) {
        this.menuId = builder.menuId;
        this.itemId = builder.itemId;
        this.icon = builder.icon;
        this.label = builder.label;
    }

    /**
     * The ids are null-checked by the builder's constructor, so a snapshot never carries null ids.
     */
    public static MenuItemBuilder builder(SemanticId menuId, SemanticId itemId) {
        return new MenuItemBuilder(menuId, itemId);
    }

    public SemanticId getMenuId() {
        return menuId;
    }

    public SemanticId getItemId() {
        return itemId;
    }

    public Optional<ImageSource> getIcon() {
        // An icon that was never set on the builder is reported here as empty.
        return Optional.ofNullable(icon);
    }

    public Optional<TextSource> getLabel() {
        return Optional.ofNullable(label);
    }
}

/*
 * A one-use builder for MenuItemSnapshot with an optional icon and an optional label. Each setter
 * rejects null and returns the builder for chaining. build closes the builder, after which every
 * setter and build itself throw IllegalStateException. Values never set stay null and later appear
 * as empty Optionals.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import java.util.Objects;

public final class MenuItemBuilder {
    final SemanticId menuId;
    final SemanticId itemId;
    ImageSource icon;
    TextSource label;
    /**
     * The builder starts open, and only build turns it off. There is no way to reopen it.
     */
    private boolean open = true;

    MenuItemBuilder(SemanticId menuId, SemanticId itemId) {
        this.menuId = Objects.requireNonNull(menuId, "menuId");
        this.itemId = Objects.requireNonNull(itemId, "itemId");
    }

    public MenuItemBuilder withIcon(ImageSource value) {
        ensureOpen();
        this.icon = Objects.requireNonNull(value, "value");
        return this;
    }

    public MenuItemBuilder withLabel(TextSource value) {
        ensureOpen();
        this.label = Objects.requireNonNull(value, "value");
        return this;
    }

    public MenuItemBuilder withLabelText(CharSequence value) {
        // Wraps the text with TextSource.of and then follows the same closed and null checks as
        // withLabel.
        return withLabel(TextSource.of(value));
    }

    public MenuItemSnapshot build() {
        ensureOpen();
        // The builder is closed before the snapshot is created, so a second build fails even
        // though this snapshot copies the fields.
        open = false;
        return new MenuItemSnapshot(this);
    }

    private void ensureOpen() {
        if (!open) {
            throw new IllegalStateException("menu-item-presentation builder is closed");
        }
    }
}

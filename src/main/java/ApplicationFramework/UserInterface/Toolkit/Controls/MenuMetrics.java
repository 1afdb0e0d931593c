package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.MenuLayout;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * A top-level menu of a {@link MenuBar}: its id, caption, access key, popup and entries.
 *
 * <p>The same name also carries the theme's menu sizes (the static getters).
 */
public final class MenuMetrics {
    private final SemanticId id;
    private final String name;
    private final PopupId popupId;
    private final TextSource text;
    private final List<MenuNode> items;
    private final Optional<AccessKey> accessKey;

    public MenuMetrics(SemanticId id, String name, PopupId popupId, TextSource text,
                       List<? extends MenuNode> items, Optional<AccessKey> accessKey) {
        this.id = Objects.requireNonNull(id, "id");
        this.name = Objects.requireNonNull(name, "name");
        this.popupId = Objects.requireNonNull(popupId, "popupId");
        this.text = Objects.requireNonNull(text, "text");
        this.items = List.copyOf(Objects.requireNonNull(items, "items"));
        this.accessKey = Objects.requireNonNull(accessKey, "accessKey");
        AccessKey.verify(accessKey, text, id);
    }

    public SemanticId getId() {
        return id;
    }

    /** Same as {@link #getId()}. */
    public SemanticId getMenuId() {
        return getId();
    }

    public String getName() {
        return name;
    }

    /** Same as {@link #getName()}. */
    public String getSemanticName() {
        return getName();
    }

    public PopupId getPopupId() {
        return popupId;
    }

    public TextSource getCaption() {
        return text;
    }

    public Optional<AccessKey> getAccessKey() {
        return accessKey;
    }

    /** The entries, unmodifiable. */
    public List<MenuNode> getItems() {
        return items;
    }

    /** Same as {@link #getItems()}. */
    public List<MenuNode> getEntries() {
        return getItems();
    }

    /** Same as {@link #getItems()}. */
    public List<MenuNode> getChildren() {
        return getItems();
    }

    /** Counts the nodes of a menu tree, submenus and their entries included. */
    public static int countNodes(List<? extends MenuNode> nodes) {
        int count = 0;
        for (MenuNode node : nodes) {
            count++;
            if (node instanceof ControlSpecification submenu) {
                count += countNodes(submenu.getItems());
            }
        }
        return count;
    }

    // ---- Theme sizes ---------------

    private static MenuLayout sizes(Theme theme) {
        return Objects.requireNonNull(theme, "theme").get(ThemeTokens.menuLayout);
    }

    public static int menuPadding(Theme theme) {
        return sizes(theme).menuPadding();
    }

    public static int minRowHeight(Theme theme) {
        return sizes(theme).getRowHeight();
    }

    public static int labelGap(Theme theme) {
        return sizes(theme).shortcutGap();
    }

    public static int edgeInset(Theme theme) {
        return sizes(theme).padSideInset();
    }

    public static int trailingInset(Theme theme) {
        return sizes(theme).padEndInset();
    }

    public static int leadingGap(Theme theme) {
        return sizes(theme).markGap();
    }

    public static int minColumnWidth(Theme theme) {
        return sizes(theme).getMinWidth();
    }

    public static int iconColumnWidth(Theme theme) {
        return sizes(theme).getIconSize();
    }

    public static int arrowWidth(Theme theme) {
        return sizes(theme).arrowSize();
    }

    public static int arrowSpace(Theme theme) {
        return sizes(theme).arrowGap();
    }

    public static int separatorHeight(Theme theme) {
        return sizes(theme).separatorHeight();
    }

    public static int separatorOffsetY(Theme theme) {
        return sizes(theme).separatorOffset();
    }

    public static int separatorInsetRight(Theme theme) {
        return sizes(theme).separatorEndInset();
    }

    public static int highlightArc(Theme theme) {
        return sizes(theme).rowRadius();
    }

    public static int checkMarkSize(Theme theme) {
        return sizes(theme).markSize();
    }

    /** Same as {@link #getId()}. */
    public SemanticId semanticId() {
        return getId();
    }
}

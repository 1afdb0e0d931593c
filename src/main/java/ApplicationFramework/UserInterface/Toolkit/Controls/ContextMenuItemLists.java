package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.List;
import java.util.Objects;

/**
 * The rows built for one context-menu level: every row in order, separators included, and the
 * actionable items among them.
 *
 * @param primary every row, in menu order
 * @param secondary the rows that can be focused and activated
 */
record ContextMenuItemLists(List<BaseControl> primary, List<ContextMenuItem> secondary) {
    ContextMenuItemLists {
        primary = List.copyOf(Objects.requireNonNull(primary, "entries"));
        secondary = List.copyOf(Objects.requireNonNull(secondary, "actionable"));
    }

    /** Same as {@link #primary()}. */
    List<BaseControl> getPrimary() {
        return primary;
    }

    /** Same as {@link #secondary()}. */
    List<ContextMenuItem> getSecondary() {
        return secondary;
    }

    /** Same as {@link #primary()}. */
    List<BaseControl> entries() {
        return primary;
    }

    /** Same as {@link #secondary()}. */
    List<ContextMenuItem> items() {
        return secondary;
    }
}

package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.List;
import java.util.Objects;

/**
 * The built content of one menu-bar popup: its scrolling body, every row (items and separators)
 * and the focusable items.
 */
final class PopupLayout {
    private final ScrollViewport body;
    private final List<BaseControl> controls;
    private final List<MenuBarMenuItem> items;

    PopupLayout(ScrollViewport body, List<BaseControl> controls, List<MenuBarMenuItem> items) {
        this.body = Objects.requireNonNull(body, "body");
        this.controls = List.copyOf(controls);
        this.items = List.copyOf(items);
    }

    /** The popup's content. */
    ScrollViewport getLayout() {
        return body;
    }

    List<BaseControl> getControls() {
        return controls;
    }

    List<MenuBarMenuItem> getItems() {
        return items;
    }
}

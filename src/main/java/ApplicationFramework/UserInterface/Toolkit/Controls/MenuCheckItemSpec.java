/*
 * Checks a check item's constructor arguments and derives its semantic id and label, so the item's
 * fields are all known before its superclass constructor runs.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.Objects;

/**
 * Construction data for {@link MenuCheckItem}, gathered so that every field
 * of the item can be final.
 */
final class MenuCheckItemSpec {
    final MenuBar menuBar;
    final MenuBarMenu menu;
    final MenuCheckSource source;
    final MenuLayout levelLayout;
    final int level;
    final SemanticId semanticId;
    final String label;

    /**
     * A null menu bar, menu, layout or source throws NullPointerException naming that argument;
     * level is stored unchecked.
     */
    MenuCheckItemSpec(MenuBar menuBar, MenuBarMenu menu, MenuLayout levelLayout, int level, MenuCheckSource source) {
        this.menuBar = Objects.requireNonNull(menuBar, "menuBar");
        this.menu = Objects.requireNonNull(menu, "menu");
        this.levelLayout = Objects.requireNonNull(levelLayout, "levelLayout");
        this.level = level;
        this.source = Objects.requireNonNull(source, "source");
        // The id is read through the source, so the source must be assigned first; the label
        // lookup then depends on that id.
        semanticId = source.getState().getId();
        label = this.menu.getItemSemanticName(semanticId);
    }
}

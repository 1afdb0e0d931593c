package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

import java.util.Optional;

/** Skin view of a menu-bar menu. */
public final class MenuBarState extends ControlSkinView {
    /**
     * Every getter reads the menu on each call, so the view reflects current state rather than a
     * snapshot.
     */
    private final MenuBarMenu menu;
    MenuBarState(MenuBarMenu menu) {
        super(menu);
        this.menu = menu;
    }
    public boolean isInvoked() {
        return menu.isOpening() || menu.isOpenInBar();
    }
    public boolean isPointerInvoked() {
        return menu.isPointerOver();
    }
    /** Whether the bar shows access keys and the keys are on this title: focused or open. */
    public boolean isAccessKeyInvoked() {
        return menu.getActiveAccessKey().isPresent() && (menu.isFocused() || menu.isOpenInBar());
    }
    /** Whether the pointer is over the menu's title. */
    public boolean isHighlighted() {
        return menu.isPointerOver();
    }
    public Optional<AccessKey> getOpening() {
        return menu.getActiveAccessKey();
    }
    public TextSource getText() {
        return menu.getCaption();
    }
}

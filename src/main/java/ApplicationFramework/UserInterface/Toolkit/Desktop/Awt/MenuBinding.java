package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Controls.ApplicationMenuClaim;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuBarMenu;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.ImmutableText;
import ApplicationFramework.UserInterface.Toolkit.Desktop.WindowPeerListener;
import java.util.List;
import java.util.Objects;

/// One top-level menu of the native application menu and the bindings of its entries.
final class MenuBinding {

  private final MenuBarMenu menu;
  private final NativeMenu nativeMenu;
  private final List<MenuItemUpdater> items;
  private final WindowPeerListener failureListener;

  MenuBinding(
      ApplicationMenuClaim claim,
      MenuBarMenu menu,
      SemanticId menuId,
      NativeMenu nativeMenu,
      List<MenuItemUpdater> items,
      WindowPeerListener failureListener) {
    // The claim and the menu id identify the menu to its activations, which hold them already.
    Objects.requireNonNull(claim, "claim");
    Objects.requireNonNull(menuId, "menuId");
    this.menu = Objects.requireNonNull(menu, "menu");
    this.nativeMenu = Objects.requireNonNull(nativeMenu, "nativeMenu");
    this.items = List.copyOf(items);
    this.failureListener = Objects.requireNonNull(failureListener, "failureListener");
  }

  /**
   * Shows the menu's current caption and state. The menu is enabled while any entry is active.
   * A failing entry is reported and the others are still refreshed.
   */
  void refresh() {
    nativeMenu.setTitle(ImmutableText.from(menu.getCaption()).toJavaString());
    boolean anyActive = false;
    for (var item : items) {
      anyActive |= item.isActive();
    }
    boolean menuActive = anyActive && menu.acceptsInput();
    nativeMenu.setEnabled(menuActive);
    for (var item : items) {
      try {
        item.update(menuActive);
      } catch (RuntimeException failure) {
        failureListener.onError("application-menu.refresh", failure);
      }
    }
  }
}

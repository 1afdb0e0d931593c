package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlSpecification;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuBarMenu;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.ImmutableText;
import java.util.List;
import java.util.Objects;

/// A nested native menu and the bindings of its entries.
final class SubmenuBinding extends MenuItemUpdater {

  private final MenuBarMenu parent;
  private final ControlSpecification submenu;
  private final NativeMenu nativeMenu;
  private final List<MenuItemUpdater> children;

  SubmenuBinding(
      MenuBarMenu parent,
      ControlSpecification submenu,
      NativeMenu nativeMenu,
      List<MenuItemUpdater> children) {
    this.parent = Objects.requireNonNull(parent, "parent");
    this.submenu = Objects.requireNonNull(submenu, "submenu");
    this.nativeMenu = Objects.requireNonNull(nativeMenu, "nativeMenu");
    this.children = List.copyOf(children);
  }

  /** A submenu is active while any of its entries is. */
  @Override
  boolean isActive() {
    for (var child : children) {
      if (child.isActive()) {
        return true;
      }
    }
    return false;
  }

  @Override
  void update(boolean menuBarActive) {
    nativeMenu.setTitle(ImmutableText.from(parent.getItemCaptionOf(submenu.getId())).toJavaString());
    nativeMenu.setEnabled(menuBarActive && isActive());
    for (var child : children) {
      child.update(menuBarActive);
    }
  }
}

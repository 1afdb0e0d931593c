package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Controls.MenuBarMenu;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuRadioGroup;
import ApplicationFramework.UserInterface.Toolkit.Controls.PlainMenuNode;

/** A binding for {@link PlainMenuNode}: checked while it is the selected member of its group. */
final class PlainMenuItemBinding extends ItemBinder {

  private final PlainMenuNode node;

  PlainMenuItemBinding(MenuBarMenu parent, PlainMenuNode node, MenuItemView item) {
    super(parent, node, item);
    this.node = node;
  }

  @Override
  boolean isActive() {
    return node.isEnabled();
  }

  @Override
  void update(boolean enabled) {
    beginUpdate();
    setEnabled(enabled && node.isEnabled(), false);
    MenuRadioGroup group = node.getRadioGroup();
    setChecked(group != null && node.getId().equals(group.getSelectedItemId()));
  }
}

package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Controls.MenuBarMenu;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuNode;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.ImmutableText;
import java.util.Objects;

/// Binds one node of a menu-bar menu to its native item: label, enabled state and check mark.
abstract class ItemBinder extends MenuItemUpdater {

  private final MenuBarMenu parent;
  private final MenuNode node;
  private final MenuItemView item;
  /** The check mark the model last asked for. */
  private boolean checked;

  ItemBinder(MenuBarMenu parent, MenuNode node, MenuItemView item) {
    this.parent = Objects.requireNonNull(parent, "parent");
    this.node = Objects.requireNonNull(node, "node");
    this.item = Objects.requireNonNull(item, "item");
  }

  /** Starts an update with the item's current caption. */
  final void beginUpdate() {
    item.setLabel(ImmutableText.from(parent.getItemCaptionOf(node.getId())).toJavaString());
  }

  final void setEnabled(boolean enabled, boolean blockedWithoutReason) {
    item.setEnabled(enabled, blockedWithoutReason);
  }

  final void setChecked(boolean checked) {
    this.checked = checked;
    item.setChecked(checked);
  }

  /**
   * Called when the user activates the item. A native check item flips its own mark, so the mark
   * the model last set is restored; the model's answer arrives with the next update.
   */
  final void deactivate() {
    item.setChecked(checked);
  }
}

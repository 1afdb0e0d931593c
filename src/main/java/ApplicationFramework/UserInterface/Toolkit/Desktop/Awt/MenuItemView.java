package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

/// Platform adapter for one native menu item.
interface MenuItemView {

  void setLabel(String label);

  /**
   * MenuItemBinding enables the item only when enabled is true and blockedWithoutReason is false.
   */
  void setEnabled(boolean enabled, boolean blockedWithoutReason);

  /**
   * Items without a check mark ignore this.
   */
  void setChecked(boolean checked);

}

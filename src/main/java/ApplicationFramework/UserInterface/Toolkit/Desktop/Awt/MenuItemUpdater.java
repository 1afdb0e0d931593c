package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

/// Live-state adapter for one native menu entry.
abstract class MenuItemUpdater {

  /**
   * anyActive checks this across a menu's entries.
   */
  abstract boolean isActive();
  /**
   * The argument reflects the enclosing menu's state. ToggleBinding disables its item when the
   * argument is false.
   */
  abstract void update(boolean menuBarActive);

}

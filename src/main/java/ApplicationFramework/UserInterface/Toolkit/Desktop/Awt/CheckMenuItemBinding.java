package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Controls.CheckMenuSpec;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuBarMenu;

/** A binding for {@link CheckMenuSpec}: the check mark follows the spec's check state. */
final class CheckMenuItemBinding extends ItemBinder {

  private final CheckMenuSpec spec;

  CheckMenuItemBinding(MenuBarMenu parent, CheckMenuSpec spec, MenuItemView item) {
    super(parent, spec, item);
    this.spec = spec;
  }

  @Override
  boolean isActive() {
    return spec.isEnabled();
  }

  @Override
  void update(boolean enabled) {
    beginUpdate();
    setEnabled(enabled && spec.isEnabled(), false);
    setChecked(spec.isChecked());
  }
}

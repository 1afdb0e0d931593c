/*
 * Keeps a native item in step with a MenuCommand. isActive reads the command's state, and update
 * pushes enabled and checked state through the ItemBinder base.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Controls.MenuBarMenu;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuCommand;

/** A binding for {@link MenuCommand}; selected state is reflected only for checkable commands. */
final class ToggleBinding extends ItemBinder {

  private final MenuCommand command;

  ToggleBinding(
      MenuBarMenu parent,
      MenuCommand menuCommand,
      MenuItemView item) {
    super(parent, menuCommand, item);
    command = menuCommand;
  }

  @Override
  boolean isActive() {
    var state = command.command().getState();
    // An enabled command that carries a reason does not count as active.
    return state.isEnabled() && !state.hasReason();
  }

  @Override
  void update(boolean enabled) {
    beginUpdate();
    var actualCommand = command.command();
    var state = actualCommand.getState();
    // The item is enabled only if both the caller's flag and the command's state are enabled. The
    // reason flag is passed along separately.
    var active = enabled && state.isEnabled();
    setEnabled(active, state.hasReason());
    // Non-checkable commands are always shown unchecked.
    setChecked(actualCommand.isCheckable()
        && actualCommand.getPresentation().isSelected());
  }

}

/*
 * Relays AWT focus and window-state events to one WindowDecorator: focus changes update its active
 * flag and, when decorated, repaint the themed frame, while each state change calls updateState.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Tracks focus and state changes of a decorated window.
 */
final class DecoratorWindowListener extends WindowAdapter {
  final WindowDecorator decorator;

  DecoratorWindowListener(WindowDecorator decorator) {
    this.decorator = decorator;
  }

  @Override
  public void windowActivated(WindowEvent event) {
    setActive(true);
  }

  @Override
  public void windowDeactivated(WindowEvent event) {
    setActive(false);
  }

  @Override
  public void windowStateChanged(WindowEvent event) {
    decorator.updateState();
  }

  private void setActive(boolean newActive) {
    if (decorator.active == newActive) {
      return;
    }

    decorator.active = newActive;

    // The flag is kept even when undecorated, so a later decoration switch pushes the current
    // focus state.
    if (!decorator.decorated) {
      return;
    }

    decorator.skinHost.setDecorationState(true, decorator.active);
    decorator.window.repaint();
  }
}

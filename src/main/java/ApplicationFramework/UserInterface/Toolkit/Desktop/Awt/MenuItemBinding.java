/*
 * Adapts an AWT MenuItem to MenuItemView and turns its action events into the activation Runnable.
 * The constructor registers the listener and close removes it, so a binding stays attached until
 * closed. Subclasses reach the item through the package-visible field.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Objects;

/** Adapter between a native menu item and its activation. */
class MenuItemBinding implements MenuItemView, ActionListener, AutoCloseable {

  final MenuItem item;
  private final Runnable activation;

  MenuItemBinding(MenuItem item, Runnable activation) {
    this.item = item;
    this.activation = Objects.requireNonNull(activation, "activation");
    this.item.addActionListener(this);
  }

  @Override
  public void setLabel(String label) {
    item.setLabel(label);
  }

  @Override
  public void setEnabled(boolean enabled, boolean blockedWithoutReason) {
    // The native item is enabled only when enabled is true and blockedWithoutReason is false. For
    // example, (true, true) disables it.
    item.setEnabled(enabled && !blockedWithoutReason);
  }

  @Override
  public void setChecked(boolean checked) {
    // Meaningful only for checkbox bindings.
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    activation.run();
  }

  @Override
  public void close() {
    item.removeActionListener(this);
  }

}

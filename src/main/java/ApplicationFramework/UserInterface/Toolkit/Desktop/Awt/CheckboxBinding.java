/*
 * Binds an AWT CheckboxMenuItem so that item state changes, not action events, run the activation.
 * setChecked writes the box state directly. close removes the item listener and then lets the
 * superclass remove its action listener.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.CheckboxMenuItem;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/** A binding for a {@link CheckboxMenuItem}, activated by item state changes instead of actions. */
final class CheckboxBinding extends MenuItemBinding implements ItemListener {

  private final CheckboxMenuItem checkbox;
  private final Runnable activation;

  CheckboxBinding(CheckboxMenuItem checkbox, Runnable activation) {
    super(checkbox, activation);
    this.checkbox = checkbox;
    this.activation = activation;
    // The superclass constructor has just registered this object as an action listener. Removing
    // it leaves the item listener as the only path, so one click cannot run the activation twice.
    this.checkbox.removeActionListener(this);
    this.checkbox.addItemListener(this);
  }

  @Override
  public void setChecked(boolean checked) {
    checkbox.setState(checked);
  }

  @Override
  public void itemStateChanged(ItemEvent event) {
    activation.run();
  }

  @Override
  public void close() {
    checkbox.removeItemListener(this);
    super.close();
  }

}

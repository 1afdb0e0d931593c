/*
 * Swaps a MaskedTextField's edit callback; computeResult returns NO_OP in both cases, and the only
 * effect besides the assignment is that isLocked turns false after an identity-distinct change.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.Callback;
import java.util.Objects;

final class SetSelectionAction extends ControlAction {
  final MaskedTextField widget;
  private final Callback listener;
  private boolean changed;

  SetSelectionAction(MaskedTextField widget, Callback listener) {
    super();
    Objects.requireNonNull(widget);
    this.widget = widget;
    this.listener = listener;
  }

  @Override
  public Outcome computeResult() {
    if (widget.editHandler == listener) {
      return Outcome.NO_OP;
    }
    widget.editHandler = listener;
    // Set only on a real change, so assigning the instance already installed leaves the action
    // locked.
    changed = true;
    return Outcome.NO_OP;
  }

  @Override
  public boolean isLocked() {
    return changed == false;
  }
}

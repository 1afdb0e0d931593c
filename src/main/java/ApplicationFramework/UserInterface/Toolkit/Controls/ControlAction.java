package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

/** Base class for actions that access tree or widget model state. */
public abstract class ControlAction {
  /**
   * Subclasses override only the hooks they need. By default an action targets no control, needs
   * no lock, reports no change and leaves nothing pending.
   */
  protected ControlAction() {}

  /**
   * Performs this action.
   *
   * @return an outcome describing the changes made
   */
  abstract protected Outcome computeResult();

  /**
   * For actions that access a control, returns that control.
   *
   * @return the targeted control, or null by default
   */
  BaseControl getTarget() {
    return null;
  }

  /**
   * Returns whether this action requires locking.
   *
   * @return false by default
   */
  protected boolean isLocked() {
    return false;
  }

  /**
   * Returns whether this action made changes.
   *
   * @return false by default
   */
  boolean isDirty() {
    return false;
  }

  /**
   * Returns whether work remains pending after this action.
   *
   * @return false by default
   */
  boolean isPending() {
    return false;
  }

  /**
   * Returns the history operation to record for this action.
   *
   * @param operation the operation to check and possibly edit
   * @return the given operation unchanged by default
   */
  HistoryOperation filter(HistoryOperation operation) {
    // Returning the argument as given records the history operation without edits.
    return operation;
  }
}

/*
 * Replaces a MonthCalendar's selection listener, comparing by identity, so assigning the same
 * instance is a no-op and leaves the action locked; a null handler is stored like any other.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

final class SetHandlerAction extends KeyMapperBase {
  final MonthCalendar owner;
  private final SelectionListener handler;
  private boolean changed;

  SetHandlerAction(MonthCalendar owner, SelectionListener handler) {
    super();
    Objects.requireNonNull(owner);
    this.owner = owner;
    this.handler = handler;
  }

  @Override
  protected Outcome computeResult() {
    if (owner.selectionHandler == handler) {
      return Outcome.NO_OP;
    }
    owner.selectionHandler = handler;
    // changed is never reset, so once a real change happens the action stays unlocked.
    changed = true;
    return Outcome.NO_OP;
  }

  @Override
  protected boolean isLocked() {
    return changed == false;
  }
}

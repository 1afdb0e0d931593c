/*
 * Sets a radio group's selection handler as a mutation. effectKind first checks access through the
 * host peer, then writes the handler only when it differs from the current one and records that it
 * did. isTransient therefore reports true until an effectKind call has actually replaced the
 * handler.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

final class HandlerAssignment extends Mutation {
  private final ControlPeer host;
  private final MenuItemHandler handler;
  private boolean changed;
  final MenuRadioGroup state;

  HandlerAssignment(MenuRadioGroup state, ControlPeer expectedHost, MenuItemHandler handler) {
    this.state = Objects.requireNonNull(state);
    this.host = Objects.requireNonNull(expectedHost, "expectedHost");
    // The handler is not null-checked, unlike the group and host, so null can be stored as the
    // group's handler.
    this.handler = handler;
  }

  @Override
  Outcome effectKind() {
    this.host.assertAccess();
    if (this.state.selectionHandler == this.handler) {
      return Outcome.DONE;
    }
    this.state.selectionHandler = this.handler;
    this.changed = true;
    return Outcome.DONE;
  }

  @Override
  boolean isTransient() {
    return !this.changed;
  }
}

/*
 * Action that installs a value handler, possibly null, on a ColourSelector. It reports UNCHANGED
 * either way; whether the handler was replaced is kept in changed, and isLocked is true only while
 * no replacement has happened.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

final class ListenerSetAction extends ControlAction {
  final ColourSelector model;
  private final ValueHandler listener;
  private boolean changed;

  ListenerSetAction(ColourSelector model, ValueHandler listener) {
    this.model = Objects.requireNonNull(model);
    this.listener = listener;
  }

  @Override
  protected Outcome computeResult() {
    if (model.handler == listener) return Outcome.UNCHANGED;
    model.handler = listener;
    changed = true;
    return Outcome.UNCHANGED;
  }

  @Override
  protected boolean isLocked() {
    return !changed;
  }
}

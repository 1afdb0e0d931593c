/*
 * Action that sets a ColourSelector's colour to the given value while keeping its current alpha,
 * and always requests locking.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

final class IndexSetAction extends ControlAction {
  final ColourSelector model;
  private final int index;

  IndexSetAction(ColourSelector model, int index) {
    this.model = Objects.requireNonNull(model);
    this.index = index;
  }

  @Override
  protected Outcome computeResult() {
    // Example: with colour 5 and index 5, returns UNCHANGED without calling setValues.
    if (model.colour == index) return Outcome.UNCHANGED;
    model.setValues(index, model.alpha);
    return ColourSelector.changedResult;
  }

  @Override
  protected boolean isLocked() {
    return true;
  }
}

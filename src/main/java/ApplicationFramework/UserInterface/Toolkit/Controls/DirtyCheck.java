/*
 * Clears a MaskedTextField only when it has something to clear, and reports the action as locked
 * when the last check found nothing.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

final class DirtyCheck extends ControlAction {
  final MaskedTextField widget;
  private boolean dirty;

  DirtyCheck(MaskedTextField widget) {
    super();
    Objects.requireNonNull(widget);
    this.widget = widget;
  }

  @Override
  public Outcome computeResult() {
    // Non-empty text, a caret or anchor away from zero, or any undo or redo history counts as
    // dirty.
    boolean dirty = widget.length != 0L || widget.anchor != 0L || widget.cursor != 0L;
    dirty |= widget.undoHistory.canUndo() || widget.undoHistory.canRedo();
    this.dirty = dirty;
    if (dirty == false) {
      return Outcome.NO_OP;
    }
    widget.clear();
    return widget.buildResult();
  }

  @Override
  public boolean isLocked() {
    // Until computeResult first runs, dirty is false, so the action reads as locked.
    return dirty == false;
  }
}

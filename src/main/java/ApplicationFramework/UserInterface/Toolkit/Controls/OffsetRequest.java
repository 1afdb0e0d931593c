package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

// Action that moves a scroll axis to a requested offset.
final class OffsetRequest extends ControlAction {
  // The axis whose offset the request writes.
  private final ScrollAxis axis;
  // The requested offset; clamped to the scrollable range when applied.
  private final int offset;

  OffsetRequest(ScrollAxis axis, int offset) {
    // The axis is not null-checked. A null axis fails only when computeResult runs.
    this.axis = axis;
    this.offset = offset;
  }

  // Writes the clamped offset.
  @Override public Outcome computeResult() {
    return axis.moveToClamped(offset);
  }

  @Override public boolean isLocked() {
    return true;
  }

  @Override boolean isDirty() {
    // Always reports dirty, even when the clamped offset equals the current one.
    return true;
  }
}

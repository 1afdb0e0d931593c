/*
 * Action that sets a control's shown flag and authored tooltip text, combining the outcomes of
 * both changes. A shown change attaches the control to its host first and yields paint and
 * semantics invalidation through passOutcome. A changed reason, when the host is a WindowContent,
 * also applies a null choice and records whether that changed anything, which isPending reads.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;
import java.util.Optional;

final class TargetSetAction extends KeyMapperBase {
  final BaseControl target;
  private final boolean targetValue;
  private final Optional<String> reason;
  private boolean applied;

  TargetSetAction(BaseControl target, boolean targetValue, Optional reason) {
    this.target = Objects.requireNonNull(target);
    this.targetValue = targetValue;
    this.reason = Objects.requireNonNull(reason, "reason");
  }

  @Override
  protected Outcome computeResult() {
    boolean reasonChanged = !target.authoredTooltipText.equals(reason);
    // Example: shown already equal to targetValue with the same reason returns UNCHANGED and makes
    // no host calls.
    if (target.shown == targetValue && !reasonChanged) return Outcome.UNCHANGED;
    // Starts as CHANGED so a reason-only change still reports a change when the host is not a
    // WindowContent.
    Outcome outcome = Outcome.CHANGED;
    if (target.shown != targetValue) {
      target.requireHost().attach(target);
      target.shown = targetValue;
      outcome =
          target.passOutcome(
              Outcome.of(
                  ApplicationFramework.UserInterface.Toolkit.Core
                      .InvalidationKind.PAINT,
                  ApplicationFramework.UserInterface.Toolkit.Core
                      .InvalidationKind.SEMANTICS));
    }
    target.authoredTooltipText = reason;
    if (reasonChanged && target.requireHost() instanceof WindowContent host) {
      Outcome semanticsOutcome = host.applyChoice(target, (Choice) null);
      applied = semanticsOutcome.isChanged();
      outcome = outcome.combine(semanticsOutcome);
    }
    return outcome;
  }

  @Override
  protected boolean isLocked() {
    return true;
  }

  @Override
  boolean isPending() {
    return !applied;
  }
}

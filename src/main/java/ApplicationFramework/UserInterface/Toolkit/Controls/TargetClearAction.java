/*
 * Action that returns whatever outcome the target's host, obtained through requireHost, gives for
 * invalidation on detaching that target; it always requests locking.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

final class TargetClearAction extends KeyMapperBase {
  final BaseControl target;

  TargetClearAction(BaseControl target) {
    this.target = Objects.requireNonNull(target);
  }

  @Override
  protected Outcome computeResult() {
    return target.requireHost().invalidationOnDetach(target);
  }

  @Override
  protected boolean isLocked() {
    return true;
  }
}

/*
 * Scheduled write that swaps a HorizontalSlider's value handler when it runs. It reports no
 * invalidation in either case, and it stays locked until it has actually replaced a different
 * handler.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

final class HandlerChangeAction extends KeyMapperBase {
    private final SliderValueHandler handler;
    private boolean applied;
    final HorizontalSlider owner;

    HandlerChangeAction(final HorizontalSlider owner, final SliderValueHandler handler) {
        super();
        this.owner = Objects.requireNonNull(owner);
        this.handler = handler;
    }

    @Override
    public ApplicationFramework.UserInterface.Toolkit.Core.Outcome computeResult() {
        // This compares references, so resubmitting the handler instance already in use leaves
        // applied false and isLocked true.
        if (owner.handler == handler) {
            return ApplicationFramework.UserInterface.Toolkit.Core.Outcome.NONE;
        }
        owner.handler = handler;
        applied = true;
        return ApplicationFramework.UserInterface.Toolkit.Core.Outcome.NONE;
    }

    @Override
    public boolean isLocked() {
        return !applied;
    }
}

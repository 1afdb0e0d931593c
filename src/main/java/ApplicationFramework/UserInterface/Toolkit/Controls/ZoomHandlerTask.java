/*
 * Control action that installs a new zoom handler on a ZoomableImageView by writing its
 * package-private field, and stays locked until it has actually replaced the current handler.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

final class ZoomHandlerTask extends ControlAction {
    final ZoomableImageView owner;
    private final InputHandler handler;
    private boolean done;

    ZoomHandlerTask(ZoomableImageView owner, InputHandler handler) {
        this.owner = Objects.requireNonNull(owner);
        this.handler = handler;
    }

    @Override
    protected ApplicationFramework.UserInterface.Toolkit.Core.Outcome computeResult() {
        // This is a reference comparison: when the same instance is already installed, nothing
        // changes and done stays false, so isLocked keeps returning true.
        if (owner.zoomHandler == handler) {
            return ApplicationFramework.UserInterface.Toolkit.Core.Outcome.NONE;
        }
        owner.zoomHandler = handler;
        done = true;
        return ApplicationFramework.UserInterface.Toolkit.Core.Outcome.NONE;
    }

    @Override
    protected boolean isLocked() {
        return !done;
    }
}

/*
 * Wraps a PathState together with the TreeRowListener that consumes it, so that delivery can be
 * queued as a Runnable. Null arguments are rejected at construction, and resolve reveals the
 * listener behind the wrapper.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.DirectMergeUnwrapper;

import java.util.Objects;

final class TreeHandlerIntentRunnable implements DirectMergeUnwrapper, Runnable
{
    private final TreeRowListener handler;

    private final PathState intent;

    TreeHandlerIntentRunnable(TreeRowListener handler, PathState intent)
    {
        this.handler = Objects.requireNonNull(handler, "handler");
        this.intent = Objects.requireNonNull(intent, "intent");
    }

    @Override
    public void run()
    {
        this.handler.accept(this.intent);
    }
    @Override
    public Object resolve()
    {
        return this.handler;
    }
}

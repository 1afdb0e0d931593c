/*
 * Holds a RowMoveEvent and the EventDispatcher meant to receive it. run delivers the event,
 * resolve returns the dispatcher instead of this wrapper, and the constructor throws
 * NullPointerException when either argument is null.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.DirectMergeUnwrapper;

import java.util.Objects;

final class GridHandlerIntentRunnable implements DirectMergeUnwrapper, Runnable
{
    private final EventDispatcher handler;

    private final RowMoveEvent intent;

    GridHandlerIntentRunnable(EventDispatcher handler, RowMoveEvent intent)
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

/*
 * Couples a NodeEvent with the ItemDispatcher that consumes it and requires both to be non-null.
 * Calling run passes the event to the dispatcher, and resolve hands back that dispatcher, not the
 * runnable itself.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.DirectMergeUnwrapper;

import java.util.Objects;

final class RowHandlerIntentRunnable implements DirectMergeUnwrapper, Runnable
{
    private final ItemDispatcher handler;

    private final NodeEvent intent;

    RowHandlerIntentRunnable(ItemDispatcher handler, NodeEvent intent)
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

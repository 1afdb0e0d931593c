/*
 * Packages a ChangeEvent with the ChangeDispatcher that receives it, so the delivery can run later
 * as a Runnable. Both are rejected when null, run hands the event to the dispatcher, and resolve
 * exposes the dispatcher rather than the wrapper.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.DirectMergeUnwrapper;

import java.util.Objects;

final class ColumnHandlerIntentRunnable implements DirectMergeUnwrapper, Runnable
{
    private final ChangeDispatcher handler;

    private final ChangeEvent intent;

    ColumnHandlerIntentRunnable(ChangeDispatcher handler, ChangeEvent intent)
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

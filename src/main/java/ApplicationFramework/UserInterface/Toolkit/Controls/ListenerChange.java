/*
 * Control action that sets a radio group's selection handler to the given listener. It returns
 * Outcome.NONE in every case, and it reports itself locked unless computeResult has actually
 * swapped the handler.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.Objects;

final class ListenerChange
    extends ControlAction
{
    final RadioGroup model;
    private final RadioGroupListener listener;

    private boolean changed;

    ListenerChange(RadioGroup m,
                   RadioGroupListener b)
    {
        super();

        Objects.requireNonNull(m);

        model = m;
        listener = b;
    }

    @Override
    public Outcome computeResult()
    {
        // Identity comparison: if the handler is already this exact listener, nothing changes and
        // changed stays false.
        if (model.selectionHandler == listener)
            return Outcome.NONE;

        model.selectionHandler = listener;

        changed = true;

        return Outcome.NONE;
    }

    @Override
    public boolean isLocked()
    {
        return ! changed;
    }
}

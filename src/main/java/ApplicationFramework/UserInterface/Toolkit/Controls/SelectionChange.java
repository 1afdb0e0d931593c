/*
 * Control action that writes a given selection into a radio group's selection field. It does
 * nothing when the new selection equals the current one, and it always reports itself locked.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.Objects;

final class SelectionChange
    extends ControlAction
{
    final RadioGroup model;
    private final RadioGroupSelection selection;

    SelectionChange(RadioGroup m,
                    RadioGroupSelection b)
    {
        super();

        Objects.requireNonNull(m);

        model = m;
        selection = b;
    }

    @Override
    public Outcome computeResult()
    {
        // Value equality, so a fresh selection of the same id counts as no change.
        if (model.selection.equals(selection))
            return Outcome.NONE;

        model.selection = selection;

        // After a replacement it returns RadioGroup.noChange rather than Outcome.NONE.
        return RadioGroup.noChange;
    }

    @Override
    public boolean isLocked()
    {
        return true;
    }
}

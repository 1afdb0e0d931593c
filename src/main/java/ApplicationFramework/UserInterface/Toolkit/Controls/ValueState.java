package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextEditEvent;

/**
 * State of the field's edit factory: an observable value, whether the
 * factory is enabled, and the runnable it produces for an edit.
 */
abstract class ValueState {

    /** Observable value of this state. */
    abstract Object getValue();

    /** Whether the factory is enabled. */
    abstract boolean isEnabled();

    /**
     * Produces the runnable for an edit.
     *
     * @param replaced the edit event
     * @param output the field value
     * @return the runnable
     */
    abstract Runnable createRunnable(TextEditEvent replaced, TextFieldValue output);

    /**
     * Compares the values by identity and the enabled flags.
     */
    final boolean sameAs(final ValueState other) {
        // getValue results are compared with ==, so equal but distinct values count as different.
        // other must be non-null because it is dereferenced.
        return getValue() == other.getValue() && isEnabled() == other.isEnabled();
    }
}

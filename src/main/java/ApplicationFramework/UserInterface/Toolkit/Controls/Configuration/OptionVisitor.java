package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import java.util.List;

/**
 * Visits an option by the kind of control it needs.
 *
 * @param <R>
 *            the value type to return
 */
public interface OptionVisitor<R> {
    /** Builds the color row for the option. */
    R visitColor(ConfigOptionSpec option);

    /** Builds the choice row for the option with the allowed values. */
    R visitChoice(ConfigOptionSpec option, List<String> choices);

    /** Builds the boolean row for the option. */
    R visitBoolean(ConfigOptionSpec option);

    /** Builds the row for the option. */
    R visitNumber(ConfigOptionSpec option);
}

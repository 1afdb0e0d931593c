/*
 * Declares a single lookup from an int index to an Outcome.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

public interface ChoiceLookup {
    Outcome lookup(int index);
}

/*
 * Maps a key chord to an Outcome through a single resolve method.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

public interface DispatchFunction {
    Outcome resolve(KeyChord binding);
}

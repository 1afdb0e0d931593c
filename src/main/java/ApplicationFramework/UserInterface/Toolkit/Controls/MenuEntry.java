package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

/**
 * An entry of an open menu that a pointer release activates.
 */
interface MenuEntry {
    Outcome activate();
}

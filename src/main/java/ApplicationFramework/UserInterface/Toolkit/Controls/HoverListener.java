package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

/**
 * A control told of the pointer position while the pointer hovers over it or one of its
 * descendants.
 */
interface HoverListener {
    Outcome hoverAt(int x, int y);
}

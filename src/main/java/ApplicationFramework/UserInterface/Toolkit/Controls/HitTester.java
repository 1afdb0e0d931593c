package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

/**
 * Implemented by a control that resolves a point to an outcome.
 */
public interface HitTester {
    /**
     * Takes a point as two ints. The implementer decides which coordinate space they are in.
     */
    Outcome hitTest(int x, int y);
}

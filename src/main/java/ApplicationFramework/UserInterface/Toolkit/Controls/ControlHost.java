/*
 * Host operations: two view-creating calls that take text and an edit origin and return an
 * Outcome, a root lookup, and a CompositionState lookup keyed by a long handler.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Input.CompositionState;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.ImmutableText;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextComposition;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextEditOrigin;

public interface ControlHost {
    Outcome createView(ImmutableText bounds, TextEditOrigin editPhase);
    Outcome createStyledView(ImmutableText padding, TextComposition content, TextEditOrigin editPhase);

    Outcome getRoot();
    CompositionState getEvent(long handler);
}

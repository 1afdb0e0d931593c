package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

/**
 * Source provider that always returns the empty outcome.
 */
final class ImmediateCompletion implements SourceProvider {

    @Override
    public Outcome getSource() {
        // Always returns the shared NONE constant, with no work per call.
        return Outcome.NONE;
    }
}

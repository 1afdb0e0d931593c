package ApplicationFramework.UserInterface.Toolkit.Controls;

/** Shared default {@link TimeSelectorListener}; returns the empty outcome. */
public final class NoOpTimeSelectorListener implements TimeSelectorListener {

    @Override
    public ApplicationFramework.UserInterface.Toolkit.Core.Outcome onSelected(final TimeSelectorValue value) {
        // Returns NONE for every value, including the empty one. It keeps no state, so one
        // instance serves all selectors.
        return ApplicationFramework.UserInterface.Toolkit.Core.Outcome.NONE;
    }
}

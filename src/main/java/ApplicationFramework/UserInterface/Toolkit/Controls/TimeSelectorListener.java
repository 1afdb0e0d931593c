package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * Receives every committed {@link TimeSelectorValue}.
 */
interface TimeSelectorListener {

    /** Shared no-op listener. */
    TimeSelectorListener noOp = new NoOpTimeSelectorListener();

    /**
     * Receives a committed value.
     *
     * @param value the value freshly committed
     * @return the resulting outcome
     */
    ApplicationFramework.UserInterface.Toolkit.Core.Outcome onSelected(TimeSelectorValue value);
}

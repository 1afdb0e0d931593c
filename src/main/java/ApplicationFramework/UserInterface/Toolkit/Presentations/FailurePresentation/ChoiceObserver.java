package ApplicationFramework.UserInterface.Toolkit.Presentations.FailurePresentation;

/**
 * Hook of the {@link FailureChoice} engine, called at the start of each of
 * its operations while the engine's lock is held.
 */
class ChoiceObserver {

    /** Runs before the engine reads or changes any state.  The default does
     * nothing; an exception thrown here propagates to the engine's caller. */
    void check() {
    }
}

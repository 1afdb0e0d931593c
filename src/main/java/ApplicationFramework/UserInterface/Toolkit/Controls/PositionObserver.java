package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * Receives every divider move of a split pane, before its divider handler
 * is queued.
 */
interface PositionObserver {

    /**
     * Receives a committed divider move.
     *
     * @param first previous divider position
     * @param requestedUnit  new divider position
     * @param maximum extent available to the divider
     */
    void notifyChange(int first, int requestedUnit, int maximum);
}

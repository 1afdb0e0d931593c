package ApplicationFramework.UserInterface.Toolkit.Core.Viewport;

/**
 * The step button at a rail's trailing end.
 */
final class TrailingStep extends ScrollRailStep {

    /**
     * Name the button.
     *
     * @param name    the name of the button.
     * @param ordinal the ordinal of the button.
     */
    TrailingStep(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    public int length(int innerLength, int reserve, int extent) {
        // Ends the button one gap short of the rail's end. Example: a rail of 100, a button of 12
        // and a gap of 2 give a start of 86.
        return innerLength - extent - reserve;
    }

    @Override
    public int direction() {
        return 1;
    }
}

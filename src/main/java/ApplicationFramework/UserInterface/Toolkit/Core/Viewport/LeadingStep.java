package ApplicationFramework.UserInterface.Toolkit.Core.Viewport;

/**
 * The step button at a rail's leading end.
 */
final class LeadingStep extends ScrollRailStep {

    /**
     * Name the button.
     *
     * @param name    the name of the button.
     * @param ordinal the ordinal of the button.
     */
    LeadingStep(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    public int length(int innerLength, int reserve, int extent) {
        // The leading button sits just past the gap at the rail's start. The rail and button
        // lengths do not matter.
        return extent;
    }

    @Override
    public int direction() {
        return -1;
    }
}

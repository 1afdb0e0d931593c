package ApplicationFramework.UserInterface.Toolkit.Presentations.UpdaterProgress;

/**
 * Validated launch arguments of the progress window: {@code UPP1}, the window title, the heading
 * and the first status text.
 */
record UpdaterArguments(String title, String heading, String status) {

    static final String PROTOCOL_ID = "UPP1";
    static final int ARGUMENT_COUNT = 4;

    /**
     * Reads a copy of the four arguments, so later writes to the caller's array change nothing.
     *
     * @throws IllegalArgumentException when the count, a null slot or the protocol is wrong
     */
    static UpdaterArguments of(String[] arguments) {
        if (arguments == null || arguments.length != ARGUMENT_COUNT) {
            throw new IllegalArgumentException("updater-progress requires exactly four arguments");
        }
        String[] copy = arguments.clone();
        for (String argument : copy) {
            if (argument == null) {
                throw new IllegalArgumentException("updater-progress arguments must not contain null");
            }
        }
        if (!PROTOCOL_ID.equals(copy[0])) {
            throw new IllegalArgumentException("updater-progress protocol is not UPP1");
        }
        return new UpdaterArguments(copy[1], copy[2], copy[3]);
    }
}

package ElraTix;

/** Exits the JVM with the given status. */
final class SystemExitHandler implements ExitHook {
    @Override
    public void exit(int code) {
        // Does not return normally; System.exit ends the JVM with this status.
        System.exit(code);
    }
}

package ElraTix;

/** What waiting for the original application process found out. */
enum ExitStatus {
    /** The process has ended. */
    EXITED,
    /** The running processes could not be inspected, so the exit is not verified. */
    INSPECTION_FAILED
}

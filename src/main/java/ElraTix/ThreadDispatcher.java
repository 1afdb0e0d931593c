package ElraTix;

/** Runs a piece of work on a thread chosen by the implementation. */
@FunctionalInterface
interface ThreadDispatcher {
    /**
     * Callers must not assume the work has run or finished when this returns.
     */
    void dispatch(Runnable work);
}

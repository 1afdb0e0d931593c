/*
 * Lets the holder of a quit registration end it: release runs once even when called from several
 * threads, then forwards the generation to QuitRouter.release outside the handle's monitor.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

/**
 * Releases a quit registration at most once.
 */
final class QuitHandle {

    private final QuitRouter owner;
    private final long generation;
    private boolean released;

    QuitHandle(final QuitRouter owner, final long generation) {
        this.owner = owner;
        this.generation = generation;
    }

    /**
     * Has no router and is returned when quit handling is unsupported, so release only marks it
     * released.
     */
    static QuitHandle none() {
        return new QuitHandle(null, 0L);
    }

    void release() {
        synchronized (this) {
            if (this.released) {
                return;
            }
            this.released = true;
        }
        if (this.owner != null) {
            this.owner.release(this.generation);
        }
    }

}

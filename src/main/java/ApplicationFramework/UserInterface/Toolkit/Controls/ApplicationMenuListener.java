package ApplicationFramework.UserInterface.Toolkit.Controls;

/** Deferred callback work. */
@FunctionalInterface
interface ApplicationMenuListener {
    /** Runs the callback. */
    void invoke();
}

package ApplicationFramework.UserInterface.Toolkit.Controls;

/** Deferred callback work. */
@FunctionalInterface
interface ActionCallback2 {
    /** Runs the callback. */
    void invoke();
}

package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticSink;

import java.util.function.BiConsumer;

/** The platform side of the desktop windows: opens them and supplies their defaults. */
interface WindowHost {
    /**
     * Opens a window for {@code request} and reports the outcome to
     * {@code completed}: the opened window, or the failure.
     */
    void open(ShowRequest request,
        BiConsumer<? super Window2, ? super Throwable> completed);

    /** The diagnostic sink windows are wired against. */
    DiagnosticSink diagnostics();

    /** The phrases windows read their standard texts from; the built-in ones by default. */
    default PathChooserStrings defaultText() {
        // A host that does not override this gets the built-in phrases.
        return PathChooserStrings.defaults();
    }

    /** The lifecycle listener used unless another is given. */
    default WindowLifecycleListener defaultListener() {
        // Windows opened without their own listener get this one, a listener that ignores every
        // event.
        return WindowLifecycleListener.none();
    }
}

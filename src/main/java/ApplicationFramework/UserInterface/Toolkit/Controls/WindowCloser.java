/*
 * Handle bound once to a window content. Its close calls endUpdate on that window, and dispose
 * calls beginUpdate.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

public final class WindowCloser {

    private WindowContent window;

    void attach(WindowContent window) {
        // attach must run before close or dispose, since both dereference window, and a second
        // attach throws.
        if (this.window != null) {
            throw new IllegalStateException("close actions already belong to a window content");
        }
        this.window = window;
    }

    public void close() {
        this.window.endUpdate();
    }

    public void dispose() {
        this.window.beginUpdate();
    }
}

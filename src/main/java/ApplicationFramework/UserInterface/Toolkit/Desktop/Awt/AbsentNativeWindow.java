/*
 * Null-object NativeWindow with no native handle behind it: each void operation does nothing and
 * each boolean request reports false, so callers can see that nothing was done, while the
 * interface defaults stay in force.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Controls.WindowTitleBarSnapshot;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;

/// Native absent window.
public final class AbsentNativeWindow implements NativeWindow {

    /**
     * Package-private, so only this package can create one, as NativeWindow.ABSENT does.
     */
    AbsentNativeWindow() {
    }

    /// No native handle exists, hence no style to strip.
    ///
    /// @param extendedStyle unused
    /// @return `false`
    @Override
    public boolean applyState(boolean extendedStyle) {
        return false;
    }

    @Override
    public void close() {
    }

    @Override
    public boolean copyPixels(int[] pixels, int stride, Rect bounds) {
        return false;
    }

    @Override
    public boolean applyScale(WindowTitleBarSnapshot titleBar, double scale) {
        return false;
    }

    @Override
    public void flush() {
    }

    @Override
    public void dispose() {
    }

    @Override
    public String toString() {
        return "AwtNativeWindow.ABSENT";
    }
}

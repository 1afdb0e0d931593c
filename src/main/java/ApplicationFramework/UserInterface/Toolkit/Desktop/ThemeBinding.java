/*
 * Holds the theme state of one window content. At most one update applies at a time, marked by
 * applying and applyGeneration, and one newer update can wait in pending, replacing any update
 * already waiting there. lastGeneration is the newest generation accepted, so queue ignores equal
 * or older ones. The registry calls these methods while holding its lock.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.Theme;
import ApplicationFramework.UserInterface.Toolkit.Controls.WindowContent;

final class ThemeBinding {
    final Window2 window;
    final WindowContent content;
    final ThemeTransform transform;
    long opening;
    boolean applying;
    boolean closed;
    long applyGeneration;
    long lastGeneration;
    PendingTheme pending;

    ThemeBinding(
            Window2 windowValue,
            WindowContent contentValue,
            ThemeTransform transformValue,
            long openingValue,
            long initialGeneration) {
        window = windowValue;
        content = contentValue;
        transform = transformValue;
        opening = openingValue;
        lastGeneration = initialGeneration;
    }

    final ThemeUpdate queue(long generation, Theme current, boolean delay) {
        if (closed || generation <= lastGeneration) {
            return null;
        }
        lastGeneration = generation;
        pending = new PendingTheme(generation, current, delay);
        // For example, while generation 5 is applying, queueing generation 6 leaves it in pending
        // and returns null, and finishApply later takes it.
        return applying ? null : takePending();
    }

    final boolean beginApply(long generation) {
        if (closed || applying || pending != null || generation != lastGeneration) {
            return false;
        }
        applying = true;
        applyGeneration = generation;
        return true;
    }

    final ThemeUpdate takePending() {
        PendingTheme value = pending;
        if (value == null || closed) {
            return null;
        }
        pending = null;
        applying = true;
        // Taking the pending update also marks it as applying, so publish's isCurrent check
        // matches its generation.
        applyGeneration = value.generation;
        return new ThemeUpdate(this, value.generation, value.theme, value.hoverAnimations);
    }
}

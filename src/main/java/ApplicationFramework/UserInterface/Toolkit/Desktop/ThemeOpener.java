/*
 * Holds a theme, a transform and two non-negative generation counters. On the first open call it
 * registers the window, the transform and both counters with PackagedThemeRegistry. The theme
 * itself is only read back through the two getters and is never passed to the registry.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.Theme;

import java.util.Objects;

/// Theme state captured for opening the packaged application's main window.
///
/// The opener is single-use: a second [#open(Window2)] call fails.
public final class ThemeOpener {
    private final Theme theme;

    private final ThemeTransform transform;

    private final long observedApplicationGeneration;

    private final long observedGeneration;

    /**
     * True while open is still allowed; open clears it before registering.
     */
    private boolean opened = true;

    ThemeOpener(final Theme initialTheme, final ThemeTransform transform, final long observedApplicationGeneration, final long observedGeneration) {
        theme = Objects.requireNonNull(initialTheme, "initialTheme");
        this.transform = Objects.requireNonNull(transform, "transform");

        // Zero is accepted and only negative counts are rejected, each with its own message.
        if (observedApplicationGeneration < 0) {
            throw new IllegalArgumentException("observedApplicationGeneration must not be negative");
        }

        this.observedApplicationGeneration = observedApplicationGeneration;

        if (observedGeneration < 0) {
            throw new IllegalArgumentException("observedGeneration must not be negative");
        }

        this.observedGeneration = observedGeneration;
    }

    public Theme theme() {
        return theme;
    }

    /** Same as {@link #theme()}. */
    public Theme getTheme() {
        return theme;
    }

    /** Same as {@link #open(Window2)}. */
    void apply(final Window2 window) {
        open(window);
    }

    /**
     * Synchronized so two threads cannot both see the flag still set. The flag is cleared before
     * registering, so the opener is used up even if registration fails.
     */
    synchronized void open(final Window2 window) {
        if (!opened) {
            throw new IllegalStateException("packaged-application theme opening is closed");
        }
        opened = false;
        PackagedThemeRegistry.register(window,
                transform,
                observedApplicationGeneration,
                observedGeneration);
    }
}
